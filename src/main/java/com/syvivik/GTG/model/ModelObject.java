/*
 * Gives every model object a change signal and a slot for the one state-changing operation running
 * on it. Each property change goes out as a single-item list.
 */
package com.syvivik.GTG.model;

import com.syvivik.GTG.library.operation.Operation;
import com.syvivik.GTG.signal.SignalFactory;

import java.util.Collections;
import java.util.List;

/**
 * A model object that operations can own. It tells its listeners of each property change,
 * including the state-changing operation that runs on it.
 */
public abstract class ModelObject<T> {
    /**
     * Volatile because operations set it on the executor's thread while others read it, as
     * Folio.isDownloading does.
     */
    private transient volatile Operation<?> _currentStateChangingOperation = null;
    private final transient SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal =
            new SignalFactory.SignalImpl<List<PropertyChange<T>>>();

    public SignalFactory.SignalImpl<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    public void setCurrentStateChangingOperation(Operation<?> operation) {
        Operation<?> old = _currentStateChangingOperation;
        _currentStateChangingOperation = operation;
        // Compared by identity, so setting the same operation twice dispatches only once.
        if (old != operation) {
            dispatchChange("currentStateChangingOperation", old, operation);
        }
    }

    @SuppressWarnings("unchecked")
    protected void dispatchChange(String propertyName, Object oldValue, Object newValue) {
        // The cast to T holds when a subclass names itself as T, as Article and Folio do.
        _changedSignal.dispatch(Collections.singletonList(new PropertyChange<T>((T) this, propertyName, oldValue, newValue)));
    }
}
