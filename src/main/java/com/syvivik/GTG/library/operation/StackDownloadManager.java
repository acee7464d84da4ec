/*
 * Holds monitored downloads in a deque used as a stack, and every access is locked on the deque.
 * monitor pushes a download and subscribes once to its removed signal, which drops the download
 * when the manager removes it. The other two methods cancel and drop downloads early.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.signal.Signal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Keeps the monitored folio downloads as a stack, newest on top. A download is dropped when it
 * ends.
 */
public class StackDownloadManager implements DownloadManager {
    private final Deque<BaseFolioDownload<?>> _downloads = new ArrayDeque<BaseFolioDownload<?>>();

    @SuppressWarnings("rawtypes")
    private final Signal.Handler _endedHandler = new Signal.Handler() {
        @Override
        public void onDispatch(Object download) {
            drop((BaseFolioDownload<?>) download);
        }
    };

    /** The module makes one per graph, for its application. */
    public StackDownloadManager(MainApplication application) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void monitor(BaseFolioDownload<?> folioDownload) {
        synchronized (_downloads) {
            _downloads.push(folioDownload);
        }
        // Subscribed outside the lock; a download dropped early below still fires removed later,
        // and drop then finds nothing to remove.
        folioDownload.getRemovedSignal().addOnce(_endedHandler);
    }

    /**
     * Cancels and drops the folio's download, if one is monitored.
     */
    @Override
    public void informOfArchive(Folio folio) {
        synchronized (_downloads) {
            Iterator<BaseFolioDownload<?>> it = _downloads.iterator();
            while (it.hasNext()) {
                BaseFolioDownload<?> download = it.next();
                // Compared by identity, so every download of this very folio object is cancelled,
                // not just the first.
                if (download.getFolio() == folio) {
                    download.cancel();
                    it.remove();
                }
            }
        }
    }

    /**
     * Cancels and drops every monitored download but the newest.
     */
    @Override
    public void clearDownloadQueueExceptTop() {
        synchronized (_downloads) {
            // Example: pushes of A, B and C leave C on top; poll takes C, B and A are cancelled,
            // the deque is cleared and C is pushed back.
            BaseFolioDownload<?> top = _downloads.poll();
            for (BaseFolioDownload<?> download : _downloads) {
                download.cancel();
            }
            _downloads.clear();
            if (top != null) {
                _downloads.push(top);
            }
        }
    }

    private void drop(BaseFolioDownload<?> download) {
        synchronized (_downloads) {
            _downloads.remove(download);
        }
    }
}
