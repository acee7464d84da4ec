/*
 * A checked exception for manifest reading that carries a message and, when it wraps a parser or
 * I/O failure, that cause.
 */
package com.syvivik.GTG.foliomodel.parser;

/**
 * Thrown when a manifest cannot be read.
 */
public class FolioReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
