package com.syvivik.GTG.library.operation;

/**
 *
 * Holds information about a DPS folio download progress
 *
 */
public class DownloadProgress {

	private long _totalBytes = 0;
	private long _bytesDownloaded = 0;
	private long _bytesValidated = 0;
	private long _bytesExtracted = 0;

	/**
	 *
	 * Constructor
	 *
	 * @param totalBytes - Total bytes of the download
	 */
	public DownloadProgress(long totalBytes) {
		_totalBytes = totalBytes;
	}

	protected void setBytesDownloaded(long bytesDownloaded) {
		_bytesDownloaded = bytesDownloaded;
	}

	/**
	 *
	 * @return Total bytes of the download
	 */
	public long getTotalBytes() {
		return _totalBytes;
	}

	/**
	 *
	 * @return Total bytes downloaded at current operation state
	 */
	public long getBytesDownloaded() {
		return _bytesDownloaded;
	}

	/**
	 *
	 * @return Total bytes validated at current operation state
	 */
	public long getBytesValidated() {
		return _bytesValidated;
	}

	/**
	 *
	 * @return Total bytes extracted at current operation state
	 */
	public long getBytesExtracted() {
		return _bytesExtracted;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XORing its high and low 32 bits, as Long.hashCode does.
		result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
		result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
		result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
		result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
		return result;
	}

	/**
	 * Two progress objects are equal when all four counters match, whatever their identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadProgress other = (DownloadProgress) obj;
		if (_bytesDownloaded != other._bytesDownloaded)
			return false;
		if (_bytesExtracted != other._bytesExtracted)
			return false;
		if (_bytesValidated != other._bytesValidated)
			return false;
		if (_totalBytes != other._totalBytes)
			return false;
		return true;
	}

	/**
	 * Helper method that copies the given values into the target progress,
	 * taking this instance's value wherever a given value is null.
	 */
	protected void override(DownloadProgress targetProgress, Long totalBytes, Long downloadedBytes, Long extractedBytes, Long validatedBytes) {
		targetProgress._totalBytes = totalBytes != null ? totalBytes : _totalBytes;
		targetProgress._bytesDownloaded = downloadedBytes != null ? downloadedBytes : _bytesDownloaded;
		targetProgress._bytesValidated = validatedBytes != null ? validatedBytes : _bytesValidated;
		targetProgress._bytesExtracted = extractedBytes != null ? extractedBytes : _bytesExtracted;
	}
}
