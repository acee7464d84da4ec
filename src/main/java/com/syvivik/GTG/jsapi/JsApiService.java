/*
 * Base class for bridge services: a subclass names itself, gives its initial state and may
 * override call.
 */
package com.syvivik.GTG.jsapi;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;

import org.json.JSONObject;

/**
 * One service of the JavaScript API. The page activates it by name and may then call it; the
 * service answers activation with its initial state and pushes later changes to the page through
 * the mediator that joined it.
 */
public abstract class JsApiService {
    /**
     * Set by JsApiMediator's constructor; null before that.
     */
    private JsApiMediator _mediator = null;

    /** The name the page knows the service by. */
    public abstract String getName();

    /** The state the page receives on activation. */
    protected abstract JSONObject getInitJson();

    /** Runs a call from the page; its payload is {@code action.data}. A service with no calls ignores it. */
    protected void call(JsApiAction action) {
        // The default logs a warning and does nothing else.
        DpsLog.w(DpsLogCategory.JS_BRIDGE, "%s takes no calls", getName());
    }

    /** Called when the page activates the service; answers with the initial state. */
    public JSONObject onActivate() {
        return getInitJson();
    }

    /** Sends the update to the page. Before a mediator has joined the service, it is dropped. */
    protected void sendUpdate(JSONObject json) {
        // The service passes itself along so that the mediator can put its name in the script.
        if (_mediator != null) {
            _mediator.sendUpdate(this, json);
        }
    }

    /**
     * Package-private, so only code in this package, such as the mediator, can join a service.
     */
    void setMediator(JsApiMediator mediator) {
        _mediator = mediator;
    }
}
