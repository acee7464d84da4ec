package com.syvivik.GTG.signal.collection;

import com.syvivik.GTG.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * An ArrayList that dispatches the items added to it and the items removed from it.
 */
public class SignalingArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    @Inject static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();
    private final SignalFactory.SignalImpl<List<E>> _removeSignal = _signalFactory.createSignal();

    public SignalFactory.SignalImpl<List<E>> getAddSignal() {
        return _addSignal;
    }

    public SignalFactory.SignalImpl<List<E>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public boolean add(E item) {
        synchronized (this) {
            super.add(item);
        }
        _addSignal.dispatch(Collections.singletonList(item));
        return true;
    }

    @Override
    public boolean remove(Object item) {
        boolean removed;
        synchronized (this) {
            removed = super.remove(item);
        }
        if (removed) {
            @SuppressWarnings("unchecked")
            E removedItem = (E) item;
            _removeSignal.dispatch(Collections.singletonList(removedItem));
        }
        return removed;
    }
}
