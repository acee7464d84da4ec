/*
 * Extends ArrayList so that each single add dispatches a one-item list on its add signal.
 */
package com.syvivik.GTG.signal.collection;

import com.syvivik.GTG.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * An ArrayList that dispatches the items added to it.
 */
public class SignalingArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    /**
     * Read by the field initializer below, so it must be injected before the first list is built.
     */
    @Inject static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();

    public SignalFactory.SignalImpl<List<E>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public boolean add(E item) {
        synchronized (this) {
            super.add(item);
        }
        // Dispatched after the lock is released, so handlers run without holding the list's
        // monitor.
        _addSignal.dispatch(Collections.singletonList(item));
        return true;
    }

    @Override
    public synchronized boolean remove(Object item) {
        return super.remove(item);
    }
}
