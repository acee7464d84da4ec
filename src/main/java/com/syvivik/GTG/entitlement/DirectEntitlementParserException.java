package com.syvivik.GTG.entitlement;

/**
 * Sub-class of Exception that indicates a failure encountered while parsing direct entitlement XML.
 */
public class DirectEntitlementParserException extends Exception {
    /**
     * A fixed value keeps the serialized form stable when the class body changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param e - inner Exception
     */
    public DirectEntitlementParserException(Throwable e) {
        // Throwable(Throwable) sets the message to cause.toString(), so the cause's type and
        // message show in logs.
        super(e);
    }

}
