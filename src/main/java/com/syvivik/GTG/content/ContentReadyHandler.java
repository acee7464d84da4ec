/*
 * Watches a list of contents and tells a listener when all of them have reached a required ready
 * state, and again when any one falls back below it. The handler registers itself with each
 * content's lifecycle delegate, and every ready-state dispatch moves that content into either a
 * ready set or a pending set. updateContentShown then turns an emptied or refilled pending set
 * into a single show or hide call, keyed by the given key. An empty list counts as ready at once,
 * so the constructor already calls onShowContent.
 */
package com.syvivik.GTG.content;

import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.content.overlays.IOverlayView;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentReadyHandler implements Signal.Handler<IContent> {

    public interface ContentReadyListener {
        void onShowContent(Object key);
        void onHideContent(Object key);
    }

    private final Object _key;
    private final ContentReadyListener _listener;
    private final List<IContent> _contentList;
    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private final IContentLifecycle.ReadyState _readyState;
    /**
     * States are compared by enum ordinal: a content counts as ready when its state's ordinal is
     * at least this one, so every state declared at or after the required one passes.
     */
    private final int _readyStateOrdinal;
    private final ThreadUtils _threadUtils;

    /**
     * _contentShown records the last call made to the listener, so repeated dispatches do not
     * repeat onShowContent or onHideContent.
     */
    private boolean _enabled = true;
    private boolean _contentShown = false;

    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener, IContentLifecycle.ReadyState readyState, ThreadUtils threadUtils) {
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        _readyStateOrdinal = readyState.ordinal();

        for (IContent content : contentList) {
            if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
                _readyContent.add(content);
            } else {
                _pendingContent.add(content);
            }
            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }
        updateContentShown();
    }

    /**
     * Disabling unregisters from every delegate and empties both sets without calling
     * onHideContent, so the listener keeps its last state. Re-enabling re-reads every state,
     * re-registers, and may then show or hide. For example, it hides if one content fell below the
     * required state while the handler was disabled.
     */
    public void setEnabled(boolean enabled) {
        if (_enabled != enabled) {
            _enabled = enabled;
            for (IContent content : _contentList) {
                if (_enabled) {
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal) {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    } else {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }
                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                } else {
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }
            if (_enabled) {
                updateContentShown();
            }
        }
    }

    @Override
    public void onDispatch(final IContent data) {
        // Dispatches from other threads are re-posted to the UI thread. The ready state is read
        // there when the runnable runs, not when the signal fired.
        if (!_threadUtils.isMainThread()) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDispatch(data);
                }
            });
        } else if (_enabled) {
            IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
            if (readyState.ordinal() >= _readyStateOrdinal) {
                _readyContent.add(data);
                _pendingContent.remove(data);
            } else {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }
            DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s", _key, readyState, _readyState,
                    _pendingContent.size(), _readyContent.size(),
                    data.getClass().getSimpleName(), data instanceof IOverlayView ? ((IOverlayView)data).getData().id : null);
            updateContentShown();
        }
    }

    private void updateContentShown() {
        if (_pendingContent.isEmpty()) {
            if (!_contentShown) {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        } else {
            if (_contentShown) {
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }
}
