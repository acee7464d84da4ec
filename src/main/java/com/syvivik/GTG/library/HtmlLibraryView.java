/*
 * A WebView that loads a bundled library page with JavaScript turned on and the bridge attached.
 */
package com.syvivik.GTG.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.jsapi.JsApiMediator;

import javax.inject.Inject;

/**
 * The HTML library page shown above the folio list, with the JavaScript API services joined to it.
 */
public class HtmlLibraryView extends WebView {
    static final String PAGE_URL = "file:///android_asset/library/index.html";

    @Inject JsApiMediator _jsApiMediator;

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlLibraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection fills _jsApiMediator, which is used two lines further on.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        getSettings().setJavaScriptEnabled(true);
        // The interface must be added before loadUrl, because it only appears in pages loaded
        // after it is added.
        _jsApiMediator.attach(this);
        loadUrl(PAGE_URL);
    }
}
