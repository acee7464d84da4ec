package com.syvivik.GTG.entitlement;

/**
 * Sub-class of Exception that indicates a failure encountered while parsing entitlement XML.
 */
public class EntitlementParserException extends Exception {
    /**
     * A fixed value keeps the serialized form stable when the class body changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param e - inner Exception
     */
    public EntitlementParserException(Throwable e) {
        // The message becomes cause.toString(), carrying the cause's type and message.
        super(e);
    }
}
