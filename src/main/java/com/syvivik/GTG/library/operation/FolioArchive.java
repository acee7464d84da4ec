/*
 * An operation that deletes an installed folio's root folder, marks the folio not installed, tells
 * the DownloadManager and saves the library.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.utils.FileUtils;

import java.io.File;

import javax.inject.Inject;

/**
 * Removes an installed folio's files; the folio stays in the library, not installed.
 */
public class FolioArchive extends Operation<Void> {
    @Inject static DownloadManager _downloadManager;

    @Inject LibraryModel _libraryModel;
    @Inject FileUtils _fileUtils;

    private final Folio _folio;

    FolioArchive(Folio folio) {
        super(true);
        _folio = folio;
        setOwner(folio);
    }

    @Override
    protected void doWork() throws Throwable {
        File root = _folio.getRoot();
        _fileUtils.recursiveDelete(root, null);
        // A null root marks the folio not installed; FolioDownload makes the same call with the
        // root.
        _folio.setInstalled(_key, null);
        _downloadManager.informOfArchive(_folio);
        // Saving comes last, so the stored library matches the deleted files.
        _libraryModel.persist();
    }
}
