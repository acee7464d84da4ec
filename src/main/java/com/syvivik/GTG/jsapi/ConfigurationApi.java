/*
 * Gives JavaScript the app identity and versions, and answers whether a URL can be opened by the
 * device. getInitJson sends the application id, the marketing version and the viewer version once.
 * call handles canOpenURL by checking the URL through ExternalIntentHandler and sending the result
 * back together with the caller's callbackId.
 */
package com.syvivik.GTG.jsapi;

import android.net.Uri;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.ExternalIntentHandler;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService {

    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler) {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        // Stays null when building the JSON fails, so the caller receives no init data at all.
        JSONObject jsonResults = null;
        try {
            jsonResults = new JSONObject();
            JSONObject jsonUpdate = new JSONObject();
            jsonResults.put("path", getName());
            jsonUpdate.put("applicationID", _deviceUtils.getApplicationId());
            jsonUpdate.put("applicationVersion", _deviceUtils.getMarketingVersion());
            jsonUpdate.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
            jsonResults.put("update", jsonUpdate);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            jsonResults = null;
        }

        return jsonResults;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String method = action.data.getString("method");

            if (method.equals("canOpenURL")) {
                // getString throws when url or callbackId is missing, and the catch below then
                // logs a warning without sending a reply.
                String url = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");
                // Payloads without a url or callbackId are ignored
                if (url != null && !url.isEmpty() && callbackId != null && !callbackId.isEmpty()) {
                    JSONObject jsonResults = new JSONObject();
                    JSONObject jsonUpdate = new JSONObject();
                    jsonUpdate.put("callbackId", callbackId);
                    jsonUpdate.put("urlCanBeOpened", canUrlBeOpened(url));
                    jsonResults.put("update", jsonUpdate);
                    // The reply has no path; the script matches it to its request through the
                    // callbackId alone.
                    sendUpdate(jsonResults);
                }

            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Parses the string into a Uri and asks ExternalIntentHandler whether some handler can take
     * it. Any exception during parsing or checking leaves the result at false.
     */
    private boolean canUrlBeOpened(String urlToCheck) {
        boolean urlCanBeOpened = false;

        try {
            Uri targetUri = Uri.parse(urlToCheck);

            urlCanBeOpened = _externalIntentHandler.canHandleUri(targetUri);
        } catch (Exception e) {
            // A URL that fails to parse or check is reported as not openable
        }

        return urlCanBeOpened;
    }
}
