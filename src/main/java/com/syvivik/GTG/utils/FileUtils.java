/*
 * Wraps file creation, recursive deletion and Unicode normalization of paths in an injectable
 * singleton.
 */
package com.syvivik.GTG.utils;

import java.io.File;
import java.io.FileFilter;
import java.text.Normalizer;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils {

    @Inject
    public FileUtils() {
    }

    public File createFile(File parent, String child) {
        return new File(parent, child);
    }

    public File createFile(String path) {
        return new File(path);
    }

    /**
     * Deletes the file, or the folder with everything below it. With a filter, only the entries it
     * accepts are deleted, and a folder only once it is empty. Returns whether all of it is gone.
     */
    public boolean recursiveDelete(File file, FileFilter filter) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = true;
        // listFiles returns null on an I/O error, and that folder is then treated as empty.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // The child call comes first so that it runs even after an earlier failure; with
                // deleted first, && would skip the remaining children.
                deleted = recursiveDelete(child, filter) && deleted;
            }
        }
        if (filter == null || filter.accept(file)) {
            deleted = file.delete() && deleted;
        } else {
            // For example, a folder whose a.txt is accepted and whose b.log is rejected loses
            // a.txt, keeps b.log and returns false.
            deleted = false;
        }
        return deleted;
    }

    /**
     * File names on disc are NFC; a path in another Unicode form is brought to it.
     */
    public String normalizeUnicodeInFilePath(String path) {
        return path == null ? null : Normalizer.normalize(path, Normalizer.Form.NFC);
    }
}
