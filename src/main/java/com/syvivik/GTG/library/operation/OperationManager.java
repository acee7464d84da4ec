/*
 * Keeps a signaling list of operations that were started and not yet removed. start adds one and
 * queues its run on the executor, and that task removes it and fires its removed signal.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.signal.collection.SignalingArrayList;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs operations on the background executor and lists those that have not ended.
 */
@Singleton
public class OperationManager {
    private final BackgroundExecutor _executor;
    private final SignalingArrayList<Operation<?>> _currentOperations = new SignalingArrayList<Operation<?>>();

    @Inject
    public OperationManager(BackgroundExecutor executor) {
        _executor = executor;
    }

    public SignalingArrayList<Operation<?>> getCurrentOperations() {
        return _currentOperations;
    }

    public <T extends Operation<?>> T start(final T operation) {
        // Added before execution, so the list holds the operation even if the executor runs it at
        // once.
        _currentOperations.add(operation);
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    operation.run();
                } finally {
                    // In finally, so the operation leaves the list and fires removed even if run
                    // throws.
                    remove(operation);
                }
            }
        });
        return operation;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void remove(Operation operation) {
        // Removal comes before the signal, so removed listeners no longer find the operation
        // listed.
        _currentOperations.remove(operation);
        operation.getRemovedSignal().dispatch(operation);
    }
}
