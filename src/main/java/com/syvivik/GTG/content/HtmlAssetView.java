/*
 * Binds a WebView to a lifecycle delegate so that page loading follows the delegate's state
 * changes. The constructor creates the delegate first, then installs a WebViewClient that reports
 * readiness and a lifecycle handler that drives loading, so both listen from the moment the view
 * exists. Going to LOADED loads the asset's uri, with the anchor as its fragment; any other state
 * loads the blank page and drops readiness. Readiness rises to READY only from the WebViewClient,
 * when a real page finishes while the content is still loaded; nothing here sets PREVIEW_READY.
 */
package com.syvivik.GTG.content;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvivik.GTG.content.delegates.ContentLifecycleDelegate;
import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.HtmlAsset;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.ActivityLifecycleService;
import com.google.common.base.Strings;

/**
 * Shows an HTML asset in a WebView, with JavaScript on only for trusted content. Once loaded it
 * opens the asset at the named anchor, if any, and is ready when the page has finished; unloaded,
 * it leaves the page.
 */
public class HtmlAssetView extends WebView implements IContent
{
    private static final String BLANK_PAGE = "about:blank";

    private final HtmlAsset _asset;
    private final String _namedAnchor;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor,
                         boolean isTrustedContent, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _asset = asset;
        _namedAnchor = namedAnchor;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);

        getSettings().setJavaScriptEnabled(isTrustedContent);
        setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Both checks guard readiness: the blank page loaded on unload also fires
                // onPageFinished and must not count, and a real page that finishes after the
                // content was unloaded must not mark it READY again.
                if (!BLANK_PAGE.equals(url) && _lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.LOADED)
                    _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
            }
        });

        _lifecycleDelegate.getLifecycleChangedSignal().add(new Signal.Handler<IContentLifecycle.LifecycleState>()
        {
            @Override
            public void onDispatch(IContentLifecycle.LifecycleState state)
            {
                if (state == IContentLifecycle.LifecycleState.LOADED)
                {
                    // A null or empty anchor keeps the asset's uri unchanged; otherwise the anchor
                    // becomes the fragment, so page.html with anchor sec2 loads page.html#sec2.
                    Uri uri = Strings.isNullOrEmpty(_namedAnchor) ? _asset.uri : _asset.uri.buildUpon().fragment(_namedAnchor).build();
                    DpsLog.v(DpsLogCategory.HTML, "HtmlAssetView loads %s", uri);
                    loadUrl(uri.toString());
                }
                else
                {
                    // UNLOADED is the only other state, so this swaps the shown page for the blank
                    // one and clears readiness, which notifies ready handlers of the drop.
                    loadUrl(BLANK_PAGE);
                    _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
                }
            }
        });
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }
}
