/*
 * Wraps one piece of background work with cancellation, a kept failure, progress and three
 * signals. The manager calls run(). If the operation is state-changing, run() claims the owner,
 * calls doWork unless already cancelled, releases the owner and fires work-done. The manager fires
 * removed afterwards. setOwner must be called before run, as LibraryUpdate does in postConstruct.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.model.ModelObject;
import com.syvivik.GTG.signal.SignalFactory;

/**
 * A unit of work run by the OperationManager on the background executor. A state-changing
 * operation is its owner's current state-changing operation while it runs. Progress of type T is
 * dispatched as the work goes.
 */
public abstract class Operation<T> {
    /** Identifies this operation to the model objects it changes. */
    protected final Object _key = this;

    private final boolean _isStateChanging;
    private ModelObject<?> _owner = null;
    /**
     * Written and read on different threads, by the worker in run() and by callers of cancel and
     * the getters, so volatile makes each write visible.
     */
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable = null;
    private volatile T _progress = null;

    private final SignalFactory.SignalImpl<T> _progressSignal = new SignalFactory.SignalImpl<T>();
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<T>>();
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal = new SignalFactory.SignalImpl<Operation<T>>();

    protected Operation(boolean isStateChanging) {
        _isStateChanging = isStateChanging;
    }

    /**
     * Called once the graph has injected the operation.
     */
    public void postConstruct() {
    }

    protected abstract void doWork() throws Throwable;

    protected void setOwner(ModelObject<?> owner) {
        _owner = owner;
    }

    /**
     * Only sets the flag: if it is set before run, doWork is skipped entirely; if it is set later,
     * doWork must check isCancelled itself to stop.
     */
    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public T getProgress() {
        return _progress;
    }

    protected void setProgress(T progress) {
        // Stored before dispatching, so a listener that calls getProgress sees the new value.
        _progress = progress;
        _progressSignal.dispatch(progress);
    }

    public SignalFactory.SignalImpl<T> getProgressSignal() {
        return _progressSignal;
    }

    public SignalFactory.SignalImpl<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public SignalFactory.SignalImpl<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }

    /**
     * Runs the work. A throwable ends it and is kept; the work-done signal fires either way,
     * after the owner has been released.
     */
    void run() {
        // Operations that are not state-changing, or that have no owner, never read or write the
        // owner's current operation.
        boolean owns = _isStateChanging && _owner != null;
        if (owns) {
            _owner.setCurrentStateChangingOperation(this);
        }
        try {
            if (!_cancelled) {
                doWork();
            }
        } catch (Throwable t) {
            _throwable = t;
            DpsLog.w(DpsLogCategory.LIBRARY, t, "%s failed", getClass().getSimpleName());
        } finally {
            // Clears the owner only if this is still its current operation, so another operation
            // that claimed the owner meanwhile keeps its claim.
            if (owns && _owner.getCurrentStateChangingOperation() == this) {
                _owner.setCurrentStateChangingOperation(null);
            }
        }
        // Fires after the owner is released, so listeners see it free; it also fires when
        // cancelled or failed, because the throwable from doWork is caught above.
        _workDoneSignal.dispatch(this);
    }
}
