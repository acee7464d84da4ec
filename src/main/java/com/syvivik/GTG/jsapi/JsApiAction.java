/*
 * Parses one bridge message into its service name, action type and payload, and rejects anything
 * that fromJson cannot map.
 */
package com.syvivik.GTG.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message from the page: the service it names, what it asks (activate or call) and its data.
 * The message is JSON: {@code {"service": name, "action": "activate"|"call", "data": {...}}}.
 */
public class JsApiAction {
    public enum Type {
        ACTIVATE, CALL
    }

    public final String service;
    public final Type type;
    /** The call's payload; empty when the message has none. */
    public final JSONObject data;

    JsApiAction(String service, Type type, JSONObject data) {
        this.service = service;
        this.type = type;
        this.data = data;
    }

    /**
     * Reads a message. Throws when it is not JSON, or when its service or action is missing or
     * the action is not known.
     */
    static JsApiAction fromJson(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        // getString throws JSONException when "action" is missing, and the same happens below when
        // "service" is missing.
        String action = json.getString("action");
        Type type;
        // Matching is exact: "Call" is an unknown action and throws, just like bad JSON.
        if (action.equals("activate")) {
            type = Type.ACTIVATE;
        } else if (action.equals("call")) {
            type = Type.CALL;
        } else {
            throw new JSONException("Unknown action " + action);
        }
        // optJSONObject gives null when data is absent or is not an object, so "data": 5 also
        // becomes an empty object.
        JSONObject data = json.optJSONObject("data");
        return new JsApiAction(json.getString("service"), type, data == null ? new JSONObject() : data);
    }
}
