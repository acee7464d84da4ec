package com.syvivik.GTG.entitlement;

/**
 * Represents the result of a Direct Entitlement request.
 */
public class DirectEntitlementResponse {

    /** The HTTP response code. */
    public int httpResponseCode = -1;

    /** The token to be used for future access. */
    public String token = null;

    /** The error code returned from the REST call. */
    public String errorCode = null;
}
