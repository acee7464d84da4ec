/*
 * Logs in with the stored credentials, then starts a fresh library update as its own operation.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.auth.AuthenticationProvider;

import javax.inject.Inject;

/**
 * Signs the reader in with the given credentials through the module's authentication provider,
 * then updates the library so that the reader's entitlements show.
 */
public class SignIn extends Operation<Void> {
    @Inject AuthenticationProvider _authenticationProvider;
    @Inject OperationFactory _operationFactory;
    @Inject OperationManager _operationManager;

    private final String _email;
    private final String _password;

    SignIn(String email, String password) {
        // Not state-changing, so run never sets it on any owner.
        super(false);
        _email = email;
        _password = password;
    }

    @Override
    protected void doWork() throws Throwable {
        // If login throws, the update is never started and run keeps the throwable.
        _authenticationProvider.login(_email, _password);
        _operationManager.start(_operationFactory.createLibraryUpdate());
    }
}
