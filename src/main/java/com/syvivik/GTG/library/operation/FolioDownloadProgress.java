/*
 * Carries a folio download's byte counts and builds changed copies of them through the inherited
 * override.
 */
package com.syvivik.GTG.library.operation;

/**
 * Progress of a folio download: bytes downloaded, then bytes extracted, of the archive's total.
 */
public class FolioDownloadProgress extends DownloadProgress {

    public FolioDownloadProgress(long totalBytes) {
        super(totalBytes);
    }

    /**
     * A copy of this progress with the given values; a null value keeps this one's.
     */
    public FolioDownloadProgress with(Long totalBytes, Long downloadedBytes, Long extractedBytes) {
        // Starts from a total of 0; the inherited override then fills it from the given values,
        // with null passed as the fourth value.
        FolioDownloadProgress progress = new FolioDownloadProgress(0);
        override(progress, totalBytes, downloadedBytes, extractedBytes, null);
        return progress;
    }
}
