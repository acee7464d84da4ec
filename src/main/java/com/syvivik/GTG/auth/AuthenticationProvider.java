/*
 * Declares the sign-in contract: credentials in, a thrown reason on failure, a sign-out call, a
 * state query and a change signal.
 */
package com.syvivik.GTG.auth;

import com.syvivik.GTG.signal.SignalFactory;

/**
 * Signs the reader in and out and tells of each change.
 */
public interface AuthenticationProvider {
    /**
     * Signs in with the credentials. Throws with the reason, to show the reader, when the sign-in
     * is refused or fails.
     */
    void login(String email, String password) throws Exception;

    void logout();

    boolean isAuthenticated();

    /** Dispatches whether the reader is signed in after each change. */
    SignalFactory.SignalImpl<Boolean> getAuthenticationChangedSignal();
}
