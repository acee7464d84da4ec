/*
 * Routes bridge messages from one WebView to services looked up by name, and pushes service
 * updates back to the page as script. The constructor registers the four services and gives each
 * one a link back to the mediator. attach exposes send to the page. sendUpdate, reached through
 * JsApiService.sendUpdate, evaluates the update on the main thread.
 */
package com.syvivik.GTG.jsapi;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the JavaScript API services to one WebView. The page sends each message to
 * {@code window.nativeApi.send(json)} (see {@link JsApiAction}); an activation returns the
 * service's initial state as JSON. Updates reach the page as
 * {@code jsApi.onUpdate("serviceName", json)}, evaluated on the main thread.
 */
public class JsApiMediator {
    /** The name of the interface object in the page. */
    public static final String INTERFACE_NAME = "nativeApi";
    /** The page's function that receives updates. */
    static final String UPDATE_FUNCTION = "jsApi.onUpdate";

    /**
     * Keyed by getName(); a second service with the same name replaces the first one in the map.
     */
    private final Map<String, JsApiService> _services = new HashMap<String, JsApiService>();
    private final ThreadUtils _threadUtils;
    /**
     * Stays null until attach, and updates sent before then are dropped.
     */
    private WebView _webView = null;

    @Inject
    public JsApiMediator(AnalyticsApi analyticsApi, DeviceApi deviceApi, AuthenticationApi authenticationApi,
            ConfigurationApi configurationApi, ThreadUtils threadUtils) {
        _threadUtils = threadUtils;
        for (JsApiService service : new JsApiService[] { analyticsApi, deviceApi, authenticationApi, configurationApi }) {
            _services.put(service.getName(), service);
            service.setMediator(this);
        }
    }

    /** Makes the services reachable from the page the WebView shows. */
    @SuppressLint({ "AddJavascriptInterface", "JavascriptInterface" })
    public void attach(WebView webView) {
        _webView = webView;
        // The page only sees methods marked @JavascriptInterface, which here is send. The object
        // appears only in pages loaded after this call.
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    /**
     * Receives one message from the page. Answers an activation with the service's initial state
     * as JSON; answers a call, or a message that can't be read or names no known service, with
     * null.
     */
    @JavascriptInterface
    public String send(String message) {
        // The WebView calls this method off the main thread, and the page receives the returned
        // string synchronously.
        JsApiAction action;
        try {
            action = JsApiAction.fromJson(message);
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Message not understood: %s", message);
            return null;
        }

        JsApiService service = _services.get(action.service);
        if (service == null) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "No service named %s", action.service);
            return null;
        }

        if (action.type == JsApiAction.Type.ACTIVATE) {
            JSONObject json = service.onActivate();
            return json == null ? null : json.toString();
        }
        // A call's results can only reach the page later, through sendUpdate.
        service.call(action);
        return null;
    }

    /** Evaluates the update in the page, on the main thread. */
    void sendUpdate(JsApiService service, JSONObject json) {
        // The field is read once, so the Runnable keeps the WebView that was attached when the
        // update was sent.
        final WebView webView = _webView;
        if (webView == null) {
            return;
        }
        // quote escapes the service name, and the JSON object is itself a valid script literal:
        // device with {"a":1} gives jsApi.onUpdate("device", {"a":1});.
        final String script = UPDATE_FUNCTION + "(" + JSONObject.quote(service.getName()) + ", " + json + ");";
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript must run on the UI thread, and the null callback ignores the
                // result.
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
