/*
 * Holds one content's lifecycle and ready states and announces each change on its own signal. The
 * owner calls setLifecycleState; the content listens on the lifecycle signal, loads or unloads,
 * and reports progress through setReadyState, which notifies ready handlers. Both setters ignore a
 * value equal to the current one, so repeated calls dispatch nothing.
 */
package com.syvivik.GTG.content.delegates;

import com.syvivik.GTG.content.IContent;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.signal.SignalFactory;

/**
 * Keeps a content's lifecycle and ready states and signals their changes.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
    private final IContent _content;
    private final SignalFactory.SignalImpl<IContent> _readyToDisplaySignal;
    private final SignalFactory.SignalImpl<LifecycleState> _lifecycleChangedSignal;
    /**
     * Volatile so a state written on one thread is seen by readers on another; content starts
     * unloaded and not ready.
     */
    private volatile LifecycleState _lifecycleState = LifecycleState.UNLOADED;
    private volatile ReadyState _readyState = ReadyState.NOT_READY;

    public ContentLifecycleDelegate(IContent content, SignalFactory signalFactory)
    {
        _content = content;
        _readyToDisplaySignal = signalFactory.createSignal();
        _lifecycleChangedSignal = signalFactory.createSignal();
    }

    @Override
    public LifecycleState getLifecycleState()
    {
        return _lifecycleState;
    }

    @Override
    public void setLifecycleState(LifecycleState state)
    {
        if (_lifecycleState != state)
        {
            // Assigned before dispatch so handlers that call getLifecycleState see the new value.
            _lifecycleState = state;
            _lifecycleChangedSignal.dispatch(state);
        }
    }

    /** Tells the content when it is to load or unload. */
    public Signal<LifecycleState> getLifecycleChangedSignal()
    {
        return _lifecycleChangedSignal;
    }

    @Override
    public ReadyState getReadyState()
    {
        return _readyState;
    }

    public void setReadyState(ReadyState state)
    {
        if (_readyState != state)
        {
            _readyState = state;
            // Handlers receive the content, not the state, and must call getReadyState to learn
            // the level.
            _readyToDisplaySignal.dispatch(_content);
        }
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readyToDisplaySignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
    {
        _readyToDisplaySignal.remove(handler);
    }
}
