/*
 * Renders the asset's bitmap on a background executor when the lifecycle delegate reports LOADED,
 * then shows it on the main thread and marks the view ready. Any other state clears the image,
 * releases the reference-counted bitmap and marks the view not ready. Every load and unload bumps
 * a counter, so a render that finishes can tell whether it is still current; a stale render
 * releases its bitmap instead of showing it. The view holds at most one bitmap reference at a time
 * and releases the old one when it takes a new one.
 */
package com.syvivik.GTG.content;

import android.content.Context;
import android.widget.ImageView;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.content.delegates.ContentLifecycleDelegate;
import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.Asset;
import com.syvivik.GTG.image.RefCountedBitmap;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Shows an asset as a bitmap. Once loaded it renders the asset in the background, shows it and
 * becomes ready; unloaded, it lets the bitmap go and is no longer ready.
 */
public class AssetView extends ImageView implements IContent
{
    @Inject BackgroundExecutor _backgroundExecutor;
    @Inject ThreadUtils _threadUtils;

    private final Asset _asset;
    private final RendererFactory.Renderer _renderer;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    private RefCountedBitmap _bitmap;
    /** Counts loads and unloads, so a render that ends after a newer one is dropped. */
    private int _loadCount = 0;

    public AssetView(Context context, Asset asset, RendererFactory.Renderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
    {
        super(context);
        // Injected first so the executor and thread helper exist before any lifecycle change can
        // call load.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _asset = asset;
        _renderer = renderer;
        setScaleType(ScaleType.FIT_CENTER);
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
        _lifecycleDelegate.getLifecycleChangedSignal().add(new Signal.Handler<IContentLifecycle.LifecycleState>()
        {
            @Override
            public void onDispatch(IContentLifecycle.LifecycleState state)
            {
                // Every state other than LOADED unloads.
                if (state == IContentLifecycle.LifecycleState.LOADED)
                    load();
                else
                    unload();
            }
        });
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    public Asset getAsset()
    {
        return _asset;
    }

    private void load()
    {
        // The size is read on the main thread now. Before layout getWidth and getHeight return 0,
        // and the renderer receives those values.
        final int loadCount = ++_loadCount;
        final int width = getWidth();
        final int height = getHeight();
        _backgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                RefCountedBitmap bitmap = null;
                try
                {
                    // A failed render leaves bitmap null; show then returns at once and the view
                    // stays not ready.
                    bitmap = _renderer.render(width, height);
                }
                catch (IOException e)
                {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "AssetView cannot render %s", _asset.uri);
                }
                final RefCountedBitmap rendered = bitmap;
                // The result goes back to the main thread, where the counter is compared and the
                // image is set.
                _threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        show(loadCount, rendered);
                    }
                });
            }
        });
    }

    private void show(int loadCount, RefCountedBitmap bitmap)
    {
        if (bitmap == null)
            return;
        // A newer load or an unload happened after this render began. For example, load makes the
        // count 1, unload makes it 2, and then render 1 finishes: 1 differs from 2, so its bitmap
        // is released.
        if (loadCount != _loadCount)
        {
            bitmap.release();
            return;
        }
        // The old reference is released only once the new bitmap has arrived, so the previous
        // image stays up until then.
        if (_bitmap != null)
            _bitmap.release();
        _bitmap = bitmap;
        setImageBitmap(bitmap.getBitmap());
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
    }

    private void unload()
    {
        // Bumping the count here makes any render still in progress stale.
        _loadCount++;
        setImageDrawable(null);
        if (_bitmap != null)
        {
            _bitmap.release();
            _bitmap = null;
        }
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
    }
}
