/*
 * Stores handlers in copy-on-write lists, so a dispatch iterates a snapshot and handlers may add
 * or remove handlers while it runs.
 */
package com.syvivik.GTG.signal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls its handlers, in the order they were added, each time a value is dispatched. A handler
 * added with addOnce is dropped after its first call.
 */
public class Signal<T> {

    public interface Handler<T> {
        void onDispatch(T data);
    }

    private final List<Handler<T>> _handlers = new CopyOnWriteArrayList<Handler<T>>();
    private final List<Handler<T>> _onceHandlers = new CopyOnWriteArrayList<Handler<T>>();

    public void add(Handler<T> handler) {
        // Duplicates by equals are ignored, so a handler added twice is still called once per
        // dispatch.
        if (!_handlers.contains(handler)) {
            _handlers.add(handler);
        }
    }

    public void addOnce(Handler<T> handler) {
        add(handler);
        _onceHandlers.add(handler);
    }

    public void remove(Handler<T> handler) {
        _handlers.remove(handler);
        _onceHandlers.remove(handler);
    }

    protected void dispatch(T data) {
        for (Handler<T> handler : _handlers) {
            // A once-handler leaves both lists before it runs, so a dispatch started from inside
            // it won't call it again.
            if (_onceHandlers.remove(handler)) {
                _handlers.remove(handler);
            }
            handler.onDispatch(data);
        }
    }
}
