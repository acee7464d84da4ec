/*
 * Bridges analytics requests coming from JavaScript to TrackerService. call reads a method name
 * plus an event object with a variables map from the action data, and forwards the variable values
 * as strings. Purchase start and purchase complete go to trackFolioPurchaseExtra; custom events
 * are first mapped from a name to a TrackEventType by getCustomEventType. The init JSON carries
 * only the service path and no state.
 */
package com.syvivik.GTG.jsapi;

import com.syvivik.GTG.analytics.PurchaseType;
import com.syvivik.GTG.analytics.TrackEventType;
import com.syvivik.GTG.analytics.TrackerService;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js API receiving 1 method call and no json update
 *
 * @methods
 *      call():
 *      "trackPurchaseStart"
 *      "trackPurchaseComplete"
 *      "trackCustomEvent"
 */
@Singleton
public class AnalyticsApi extends JsApiService {
    /**
     * Injected once through the constructor and shared by every call.
     */
    TrackerService _trackerService;

    @Inject
    AnalyticsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    @Override
    public String getName() {
        return "analyticsService";
    }

    @Override
    protected JSONObject getInitJson() {
        // Stays null if building the JSON fails, so callers of getInitJson must allow for a null
        // result.
        JSONObject jsonResults = null;
        try {
            jsonResults = new JSONObject();
            jsonResults.put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            jsonResults = null;
        }

        return jsonResults;
    }

    @Override
    protected void call(JsApiAction action) {
        // Set only on the custom-event branch; it stays null for the purchase methods.
        TrackEventType eventType = null;
        try {
            // getString and getJSONObject throw JSONException when a key is missing, so a payload
            // without method, event or event.variables tracks nothing and ends in the warning
            // logged in the catch below.
            String method = action.data.getString("method");
            JSONObject event = action.data.getJSONObject("event");
            JSONObject variables = event.getJSONObject("variables");

            if (method.equals("trackPurchaseStart")) {
                // optString returns an empty string for a missing key, so absent variables are
                // sent as empty strings rather than aborting. A purchase start passes an empty
                // string in the price position, where a purchase complete passes purchasePrice.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_START,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"), "",
                        variables.optString("folioManifestId"), "", null, null,
                        variables.optString("screenId"), variables.optString("stackId"),
                        variables.optString("stackTitle"), variables.optString("customVariable1"),
                        variables.optString("customVariable2"), variables.optString("customVariable3"),
                        variables.optString("customVariable4"), variables.optString("customVariable5"),
                        variables.optString("customVariable6"), variables.optString("customVariable7"),
                        variables.optString("customVariable8"), variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
            } else if (method.equals("trackPurchaseComplete")) {

                // The argument order must match trackFolioPurchaseExtra exactly; only the event
                // type and the price argument differ from the start branch.
                _trackerService.trackFolioPurchaseExtra(TrackEventType.FOLIO_PURCHASE_COMPLETE,
                        PurchaseType.fromString(variables.optString("entitlementCategory")),
                        variables.optString("productId"), "",
                        variables.optString("folioManifestId"),
                        variables.optString("purchasePrice"), null, null,
                        variables.optString("screenId"), variables.optString("stackId"),
                        variables.optString("stackTitle"), variables.optString("customVariable1"),
                        variables.optString("customVariable2"), variables.optString("customVariable3"),
                        variables.optString("customVariable4"), variables.optString("customVariable5"),
                        variables.optString("customVariable6"), variables.optString("customVariable7"),
                        variables.optString("customVariable8"), variables.optString("customVariable9"),
                        variables.optString("customVariable10"));
            } else if (method.equals("trackCustomEvent")) {

                // The event name is read from the event object, not from variables; a missing key
                // gives an empty string, which maps to no event type.
                eventType = getCustomEventType(event.optString("analyticsEvent"));

                // Unknown custom event names are dropped without any log, unlike unknown method
                // names.
                if (eventType != null) {
                    _trackerService.trackCustom(eventType,
                            variables.optString("productId"),
                            variables.optString("folioManifestId"),
                            variables.optString("purchasePrice"),
                            variables.optString("screenId"), variables.optString("stackId"),
                            variables.optString("stackTitle"), variables.optString("customVariable1"),
                            variables.optString("customVariable2"), variables.optString("customVariable3"),
                            variables.optString("customVariable4"), variables.optString("customVariable5"),
                            variables.optString("customVariable6"), variables.optString("customVariable7"),
                            variables.optString("customVariable8"), variables.optString("customVariable9"),
                            variables.optString("customVariable10"));
                }
            } else {
                // Any method other than the three purchase and custom names ends here, and nothing
                // is tracked.
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Maps an exact, case-sensitive name to its custom event type: "customEvent3" gives
     * CUSTOM_EVENT3, while "customEvent11", "CustomEvent3" or null give null. Each name is
     * compared with equals, so "customEvent10" never matches the "customEvent1" branch.
     */
    private TrackEventType getCustomEventType(String eventName) {
        TrackEventType eventType = null;

        if (eventName != null) {
            if (eventName.equals("customEvent1")) {
                eventType = TrackEventType.CUSTOM_EVENT1;
            } else if (eventName.equals("customEvent2")) {
                eventType = TrackEventType.CUSTOM_EVENT2;
            } else if (eventName.equals("customEvent3")) {
                eventType = TrackEventType.CUSTOM_EVENT3;
            } else if (eventName.equals("customEvent4")) {
                eventType = TrackEventType.CUSTOM_EVENT4;
            } else if (eventName.equals("customEvent5")) {
                eventType = TrackEventType.CUSTOM_EVENT5;
            } else if (eventName.equals("customEvent6")) {
                eventType = TrackEventType.CUSTOM_EVENT6;
            } else if (eventName.equals("customEvent7")) {
                eventType = TrackEventType.CUSTOM_EVENT7;
            } else if (eventName.equals("customEvent8")) {
                eventType = TrackEventType.CUSTOM_EVENT8;
            } else if (eventName.equals("customEvent9")) {
                eventType = TrackEventType.CUSTOM_EVENT9;
            } else if (eventName.equals("customEvent10")) {
                eventType = TrackEventType.CUSTOM_EVENT10;
            }
        }

        return eventType;
    }
}
