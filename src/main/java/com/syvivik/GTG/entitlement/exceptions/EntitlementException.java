/*
 * Takes either a message or a cause, one per constructor; the service wraps I/O and parser
 * failures by cause and reports its own checks by message.
 */
package com.syvivik.GTG.entitlement.exceptions;

/**
 * The entitlements could not be had: the server failed or its answer could not be read.
 */
public class EntitlementException extends Exception {
    private static final long serialVersionUID = 1L;

    public EntitlementException(String message) {
        super(message);
    }

    public EntitlementException(Throwable cause) {
        super(cause);
    }
}
