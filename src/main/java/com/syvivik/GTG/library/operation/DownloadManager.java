/*
 * Declares the calls for tracking folio downloads, archived folios and the download queue.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.model.Folio;

public interface DownloadManager {
	void monitor(BaseFolioDownload<?> folioDownload);
	void informOfArchive(Folio folio);
	void clearDownloadQueueExceptTop();
}
