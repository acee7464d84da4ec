/*
 * Exercises JsApiMediator through the interface HtmlLibraryView registers. send posts a JSON
 * message on a separate thread and parses the direct reply; lastUpdate drains the main looper and
 * parses the last script pushed into the page. Each service answers activate with its initial
 * state. Later changes arrive as pushed updates, and unknown services or methods get neither.
 */
package com.syvivik.GTG.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.syvivik.GTG.LibraryActivity;
import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.library.HtmlLibraryView;
import com.syvivik.GTG.library.model.Marketplace;
import com.syvivik.GTG.purchasing.PurchasingServiceFactory;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.NetworkUtils;

import dagger.ObjectGraph;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the library page's script: sends messages to the interface the HTML library view offers,
 * from a thread of its own as the WebView's bridge does, and reads what the viewer evaluates in
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiMediatorTest {
    private Application _context;
    private HtmlLibraryView _view;
    private JsApiMediator _page;

    @Before
    public void setUp() {
        // Each test builds a fresh view, whose constructor loads the page and registers its
        // interface.
        _context = RuntimeEnvironment.getApplication();
        _view = new HtmlLibraryView(_context, null);
        // The shadow holds the object the view registered under "nativeApi".
        _page = (JsApiMediator) shadowOf(_view).getJavascriptInterface("nativeApi");
    }

    private JSONObject send(String service, String action, String data) throws Exception {
        // data is inserted unescaped, so callers pass JSON text. service and action must contain
        // no quotes.
        final String message = "{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"data\":" + data + "}";
        final String[] answer = new String[1];
        // Runs the call on another thread and joins it, so the reply is ready on return and
        // main-thread work stays queued until idled.
        Thread bridge = new Thread(() -> answer[0] = _page.send(message));
        bridge.start();
        bridge.join();
        // A null reply means no answer, and is returned without parsing.
        return answer[0] == null ? null : new JSONObject(answer[0]);
    }

    /** The last update evaluated in the page, which must name the service. */
    private JSONObject lastUpdate(String service) throws Exception {
        // Pushed updates are evaluated on the main thread, so the looper is drained before reading
        // the last script.
        ShadowLooper.idleMainLooper();
        String script = shadowOf(_view).getLastEvaluatedJavascript();
        String start = "jsApi.onUpdate(\"" + service + "\", ";
        assertTrue(script, script.startsWith(start) && script.endsWith(");"));
        // Strips the prefix and the closing ");", two characters, to leave the update's JSON.
        return new JSONObject(script.substring(start.length(), script.length() - 2));
    }

    @Test
    public void configurationServiceReportsTheAppAndAnswersCanOpenUrl() throws Exception {
        assertEquals("file:///android_asset/library/index.html", shadowOf(_view).getLastLoadedUrl());
        // The activate reply carries the service name as path plus an update object.
        JSONObject init = send("configurationService", "activate", "{}");
        assertEquals("configurationService", init.getString("path"));
        assertEquals(_context.getPackageName(), init.getJSONObject("update").getString("applicationID"));
        assertEquals("31.4", init.getJSONObject("update").getString("applicationVersion"));
        assertEquals(MainApplication.VIEWER_VERSION.toString(), init.getJSONObject("update").getString("adobeApplicationVersion"));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity for a view intent on that URL, so canOpenURL finds a handler.
        shadowOf(_context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/")), browser);

        send("configurationService", "call", "{\"method\":\"canOpenURL\",\"url\":\"http://localhost/\",\"callbackId\":\"7\"}");
        // The answer is pushed rather than returned, carrying back the caller's callbackId.
        JSONObject answer = lastUpdate("configurationService").getJSONObject("update");
        assertEquals("7", answer.getString("callbackId"));
        assertTrue(answer.getBoolean("urlCanBeOpened"));

        // A scheme that nothing handles answers false.
        send("configurationService", "call", "{\"method\":\"canOpenURL\",\"url\":\"nothing://here\",\"callbackId\":\"8\"}");
        assertFalse(lastUpdate("configurationService").getJSONObject("update").getBoolean("urlCanBeOpened"));
    }

    @Test
    public void deviceServiceReportsTheDeviceAndPushesNetworkChanges() throws Exception {
        JSONObject update = send("deviceService", "activate", "{}").getJSONObject("update");
        assertTrue(update.getString("os").startsWith("Android "));
        // With the default settings purchasing is off.
        assertFalse(update.getBoolean("isPurchasingEnabled"));
        assertTrue(update.getBoolean("isOnline"));

        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(ConnectivityManager.class);
        // Clearing the active network and broadcasting the change pushes an update with no path,
        // isOnline false and networkType UNKNOWN.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        _context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        update = lastUpdate("deviceService");
        assertFalse(update.has("path"));
        assertFalse(update.getJSONObject("update").getBoolean("isOnline"));
        assertEquals("UNKNOWN", update.getJSONObject("update").getString("networkType"));

        // With a store set, purchasing is enabled through the store's billing service.
        SettingsService google = new SettingsService(_context) {
            @Override
            public Marketplace getMarketplace() {
                return Marketplace.GOOGLE;
            }
        };
        ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        // The DeviceApi is built directly from graph parts, so only the purchasing factory
        // differs.
        DeviceApi store = new DeviceApi(graph.get(DeviceUtils.class), graph.get(NetworkUtils.class), new PurchasingServiceFactory(google));
        assertTrue(store.getInitJson().getJSONObject("update").getBoolean("isPurchasingEnabled"));
    }

    @Test
    public void servicesActivatedAgainPushEachChangeOnce() throws Exception {
        final int[] evaluated = new int[1];
        // The attached WebView only counts evaluations and never runs them.
        _page.attach(new WebView(_context) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                evaluated[0]++;
            }
        });
        // As when the page is loaded again: each service is activated a second time.
        for (int i = 0; i < 2; i++) {
            send("deviceService", "activate", "{}");
            send("authenticationService", "activate", "{}");
        }
        _context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // One network change yields exactly one push, despite two activations.
        assertEquals(1, evaluated[0]);
        // One authentication change adds exactly one more.
        MainApplication.getApplication().getApplicationGraph().get(EntitlementService.class).getAuthenticationChangedSignal().dispatch(true);
        ShadowLooper.idleMainLooper();
        assertEquals(2, evaluated[0]);
    }

    @Test
    public void authenticationServicePushesChangesAndOpensSignIn() throws Exception {
        JSONObject update = send("authenticationService", "activate", "{}").getJSONObject("update");
        // The initial state is signed out.
        assertFalse(update.getBoolean("isUserAuthenticated"));

        // The settings make the entitlement service the authentication provider.
        EntitlementService provider = MainApplication.getApplication().getApplicationGraph().get(EntitlementService.class);
        provider.getAuthenticationChangedSignal().dispatch(true);
        assertTrue(lastUpdate("authenticationService").getJSONObject("update").getBoolean("isUserAuthenticated"));
        provider.getTokenChangedSignal().dispatch("token");
        update = lastUpdate("authenticationService").getJSONObject("update");
        // A token change pushes the token alone, without the authentication flag.
        assertTrue(update.has("token") && !update.has("isUserAuthenticated"));

        // An activity must exist to host the dialog the sign-in call opens.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        send("authenticationService", "call", "{\"method\":\"displaySignIn\"}");
        ShadowLooper.idleMainLooper();
        // Commits the fragment transaction posted by the call so it can be found.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("AuthenticationFragment"));
    }

    @Test
    public void analyticsServiceHandsEventsToTheVendor() throws Exception {
        JSONObject init = send("analyticsService", "activate", "{}");
        assertEquals("analyticsService", init.getString("path"));
        // Analytics answers activate with a path but no update.
        assertFalse(init.has("update"));

        // The vendor log expects method and category renamed to FOLIO_PURCHASE_COMPLETE and
        // SINGLE, with variables kept in the order sent.
        send("analyticsService", "call", "{\"method\":\"trackPurchaseComplete\",\"event\":{\"variables\":"
                + "{\"entitlementCategory\":\"single\",\"productId\":\"p1\",\"purchasePrice\":\"1.99\",\"customVariable2\":\"x\"}}}");
        // As index.html sends it when its "Sign in" link is used.
        send("analyticsService", "call", "{\"method\":\"trackCustomEvent\",\"event\":{\"analyticsEvent\":\"customEvent1\","
                + "\"variables\":{\"customVariable1\":\"signIn\"}}}");
        // ShadowLog captures Log calls under this tag, one entry per event.
        java.util.List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AnalyticsVendor");
        assertEquals(2, events.size());
        assertEquals("FOLIO_PURCHASE_COMPLETE purchaseType=SINGLE productId=p1 purchasePrice=1.99 customVariable2=x", events.get(0).msg);
        assertEquals("CUSTOM_EVENT1 customVariable1=signIn", events.get(1).msg);
    }

    @Test
    public void messagesWithoutMethodOrForUnknownServiceReachNothing() throws Exception {
        // A call without a method gets no reply, and neither does any message to an unknown
        // service.
        assertNull(send("configurationService", "call", "{\"url\":\"http://localhost/\",\"callbackId\":\"1\"}"));
        assertNull(send("libraryService", "activate", "{}"));
        ShadowLooper.idleMainLooper();
        // Not even a pushed update reaches the page.
        assertNull(shadowOf(_view).getLastEvaluatedJavascript());
    }
}
