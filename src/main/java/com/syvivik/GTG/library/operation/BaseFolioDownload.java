/*
 * Base class for folio download operations: it ties each one to its folio as owner and registers
 * it with the DownloadManager.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.model.Folio;

import javax.inject.Inject;

/**
 * A download of a folio's content, owned by the folio while it runs. Once injected it is handed to
 * the download manager.
 */
public abstract class BaseFolioDownload<T extends DownloadProgress> extends Operation<T> {
    /**
     * Static injection must have happened before postConstruct runs.
     */
    @Inject static DownloadManager _downloadManager;

    protected final Folio _folio;

    protected BaseFolioDownload(Folio folio) {
        super(true);
        _folio = folio;
        setOwner(folio);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // The operation is registered only after super.postConstruct has run.
        _downloadManager.monitor(this);
    }

    public Folio getFolio() {
        return _folio;
    }
}
