/*
 * Runs the download as one operation. doWork fetches the archive into the cache folder with
 * download, unpacks it into the root with extract, then marks the folio installed and saves the
 * library. Both steps check isCancelled between chunks and update the shared progress through
 * setProgress. A finally block always deletes the archive, and also deletes the root unless
 * installation finished, whether the steps were cancelled or threw.
 */
package com.syvivik.GTG.library.operation;

import android.content.Context;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.utils.FileUtils;
import com.syvivik.GTG.utils.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * Downloads a folio's archive (a zip) from its download URL and installs it under the folio's root,
 * files/folios/&lt;id&gt;. Progress is reported as bytes arrive and as the archive is extracted. A
 * cancelled or failed download removes its partial files and leaves the folio not installed.
 */
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {
    /**
     * 16 KiB, used both for copying and for unzipping.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    @Inject Context _context;
    @Inject HttpUtils _httpUtils;
    @Inject FileUtils _fileUtils;
    @Inject LibraryModel _libraryModel;

    FolioDownload(Folio folio) {
        super(folio);
    }

    @Override
    protected void doWork() throws Throwable {
        // For folio 42 the archive is cache/42.zip and the root is files/folios/42.
        File archive = _fileUtils.createFile(_context.getCacheDir(), _folio.getId() + ".zip");
        File root = _fileUtils.createFile(_context.getFilesDir(), "folios/" + _folio.getId());
        boolean installed = false;
        try {
            FolioDownloadProgress progress = download(archive);
            // A null progress means the download was cancelled, and extract is then skipped.
            if (progress != null && extract(archive, root, progress)) {
                _folio.setInstalled(_key, root);
                _libraryModel.persist();
                installed = true;
            }
        } finally {
            // This cleanup also runs when a step throws. The exception then propagates after it,
            // and the log line below is never reached.
            _fileUtils.recursiveDelete(archive, null);
            if (!installed) {
                _fileUtils.recursiveDelete(root, null);
            }
        }
        if (!installed) {
            DpsLog.d(DpsLogCategory.DOWNLOAD, "download of folio %s cancelled", _folio.getId());
        }
    }

    /**
     * Copies the folio's archive into the file. Returns the progress so far, or null if cancelled.
     */
    private FolioDownloadProgress download(File archive) throws IOException {
        HttpURLConnection connection = _httpUtils.createConnection(_folio.getDownloadUrl(), null, null, null, null, "GET", 0);
        if (connection == null) {
            throw new IOException("could not open " + _folio.getDownloadUrl());
        }
        try {
            int responseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                throw new IOException("download of " + _folio.getDownloadUrl() + " answered " + responseCode);
            }
            // getContentLengthLong gives -1 when the server sends no length, and that value
            // becomes the total.
            FolioDownloadProgress progress = new FolioDownloadProgress(connection.getContentLengthLong());
            setProgress(progress);
            archive.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(archive);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long downloaded = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before writing. The finally blocks close both
                    // streams and disconnect, and doWork then deletes the partial file.
                    if (isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // Progress is replaced after every chunk; each read returns at most 16 KiB, so
                    // a 1 MiB archive gives at least 64 updates.
                    progress = progress.with(null, downloaded, null);
                    setProgress(progress);
                }
            } finally {
                out.close();
                in.close();
            }
            return progress;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Extracts the archive into the root, counting the archive's bytes read as extracted. Returns
     * false if cancelled.
     */
    private boolean extract(File archive, File root, FolioDownloadProgress progress) throws IOException {
        FileInputStream file = new FileInputStream(archive);
        ZipInputStream zip = new ZipInputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = _fileUtils.createFile(root, entry.getName());
                // Directory entries only create the folder and carry no data.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, since an archive need not list its
                // folders as entries.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        if (isCancelled()) {
                            // Cancelling mid-entry leaves a partial file, which doWork deletes
                            // along with the root.
                            return false;
                        }
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
                // Extraction is measured by how far the compressed file has been read, capped at
                // the total. After an entry that ends 4 MB into a 10 MB archive, 4 MB counts as
                // extracted.
                progress = progress.with(null, null, Math.min(file.getChannel().position(), progress.getTotalBytes()));
                setProgress(progress);
            }
        } finally {
            zip.close();
        }
        // Sets extraction to the total once every entry is written.
        setProgress(progress.with(null, null, progress.getTotalBytes()));
        // A cancel that comes after the last entry still returns false, so doWork deletes the
        // root.
        return !isCancelled();
    }
}
