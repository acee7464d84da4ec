/*
 * Offers file input streams through an injectable singleton. The caller owns each returned stream
 * and must close it.
 */
package com.syvivik.GTG.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {

    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        // A missing, unreadable or directory path throws FileNotFoundException.
        return new FileInputStream(file);
    }
}
