/*
 * Exposes sign-in state to JavaScript and lets scripts open the sign-in screen. getInitJson
 * reports the current authentication state, and onActivate subscribes handlers that push updates
 * whenever authentication or the token changes. When the provider is an EntitlementService, the
 * token and user name are read from it; otherwise they are sent as empty strings. call handles
 * only displaySignIn, which shows authentication on the library screen when the user is not yet
 * signed in.
 */
package com.syvivik.GTG.jsapi;

import android.app.Activity;

import com.syvivik.GTG.LibraryActivity;
import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService {

    private AuthenticationProvider _authenticationProvider;
    /**
     * Kept so that a later onActivate can remove this handler before adding a new one.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;
    /**
     * Only assigned when the provider is an EntitlementService, so it is non-null only in that
     * case.
     */
    private Signal.Handler<String> _tokenChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider) {
        super();
        _authenticationProvider = authenticationProvider;
    }

    @Override
    public String getName() {
        return "authenticationService";
    }

    @Override
    public JSONObject onActivate() {
        // A second activation replaces the handlers of the first, so each change is sent once.
        if (_authenticationChangedHandler != null) {
            _authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
        }
        if (_tokenChangedHandler != null) {
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().remove(_tokenChangedHandler);
        }
        _authenticationChangedHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isAuthenticated) {
                try {
                    // The path is null here, and put with a null value leaves the key out, so
                    // pushed updates carry no path field, whereas the init JSON does.
                    sendUpdate(getUpdateJson(null, isAuthenticated));
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        if (_authenticationProvider instanceof EntitlementService) {
            _tokenChangedHandler = new Signal.Handler<String>() {
                @Override
                public void onDispatch(String token) {
                    try {
                        // The token-only update omits isUserAuthenticated and userName, because
                        // getTokenUpdateJson passes a null flag.
                        sendUpdate(getTokenUpdateJson(null));
                    } catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject jsonResults = null;
        try {
            // Unlike the other services, the init JSON here also carries an update with the
            // current state.
            jsonResults = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }

        return jsonResults;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String method = action.data.getString("method");

            // Any other method name is ignored without a log entry.
            if (method.equals("displaySignIn")) {
                // If we are _not_ currently authenticated, then launch sign-in
                if (!_authenticationProvider.isAuthenticated()) {
                    final Activity currentActivity = MainApplication.getCurrentActivity();

                    // Sign-in is shown only when the current activity is a LibraryActivity; on any
                    // other screen the request does nothing.
                    if (currentActivity instanceof LibraryActivity) {
                        // The screen change is posted to the activity's UI thread rather than run
                        // directly on the calling thread.
                        currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                ((LibraryActivity)currentActivity).showAuthentication();
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    private JSONObject getTokenUpdateJson(String path) throws JSONException {
        return getUpdateJson(path, null);
    }

    /**
     * Builds the path plus update object. With an authenticated EntitlementService that has user
     * "u" and token "t", the result is
     * {"path":p,"update":{"isUserAuthenticated":true,"userName":"u","token":"t"}}. With a provider
     * of any other type, both values are empty strings.
     */
    private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException {
        JSONObject jsonResults = new JSONObject();
        JSONObject jsonUpdate = new JSONObject();
        String token = null;
        String userName = null;

        if (_authenticationProvider instanceof EntitlementService) {
            EntitlementService entitlementService = (EntitlementService) _authenticationProvider;
            token = entitlementService.getToken();
            userName = entitlementService.getUserName();
        }

        jsonResults.put("path", path);
        // A null flag marks a token-only update, so authentication fields are written only when a
        // flag is given.
        if (isAuthenticated != null) {
            jsonUpdate.put("isUserAuthenticated", isAuthenticated);
            jsonUpdate.put("userName", userName == null ? "" : userName);
        }

        jsonUpdate.put("token", token == null ? "" : token);
        jsonResults.put("update", jsonUpdate);

        return jsonResults;
    }
}
