/*
 * Defines the contract that content views share: a two-value lifecycle that the owner sets, and a
 * three-step readiness that callers can read and watch but not set, since the interface has no
 * ready setter.
 */
package com.syvivik.GTG.content.delegates;

import com.syvivik.GTG.content.IContent;
import com.syvivik.GTG.signal.Signal;

/**
 * Whether a piece of content is loaded and how far it is ready to display.
 */
public interface IContentLifecycle
{
    /** In rising order: readiness is compared by ordinal. */
    enum ReadyState
    {
        NOT_READY, PREVIEW_READY, READY
    }

    /**
     * Only two values, so code that tests for LOADED treats every other state as unloaded.
     */
    enum LifecycleState
    {
        UNLOADED, LOADED
    }

    LifecycleState getLifecycleState();

    /** Loading renders the content; unloading frees it and drops its readiness. */
    void setLifecycleState(LifecycleState state);

    ReadyState getReadyState();

    /** The handler gets the content each time its ready state changes. */
    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
