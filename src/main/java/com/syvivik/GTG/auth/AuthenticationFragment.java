/*
 * Collects credentials in a dialog, starts a sign-in operation through the shared manager and
 * reacts when its work is done. The done handler moves to the main thread, then either shows the
 * failure's message or closes the dialog. Fields are injected in onCreate and the views are bound
 * in onCreateView, so submit only runs after both have happened.
 */
package com.syvivik.GTG.auth;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.R;
import com.syvivik.GTG.library.operation.Operation;
import com.syvivik.GTG.library.operation.OperationFactory;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.library.operation.SignIn;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * The sign-in dialog: email address, password and a Sign in button that runs SignIn. A refused or
 * failed sign-in shows its reason in the error line; a signed-in reader closes the dialog.
 */
public class AuthenticationFragment extends DialogFragment {
    @Inject OperationFactory _operationFactory;
    @Inject OperationManager _operationManager;
    @Inject ThreadUtils _threadUtils;

    private EditText _email;
    private EditText _password;
    private TextView _error;

    /**
     * One handler instance serves every submit. Each sign-in attaches it once, so it fires at most
     * once per attempt.
     */
    private final Signal.Handler<Operation<Void>> _signInDoneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(final Operation<Void> signIn) {
            // Dispatched on the background thread that ran the sign-in.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A throwable means the sign-in failed. Its message goes to the error line,
                    // and a null message leaves that line empty.
                    if (signIn.getThrowable() != null) {
                        _error.setText(signIn.getThrowable().getMessage());
                    } else if (isAdded()) {
                        dismiss();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown as an embedded view rather than as a
        // dialog, so the title is set only in the dialog case.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.sign_in);
        }
        View view = inflater.inflate(R.layout.authentication, container, false);
        _email = (EditText) view.findViewById(R.id.auth_email);
        _password = (EditText) view.findViewById(R.id.auth_password);
        _error = (TextView) view.findViewById(R.id.auth_error);
        view.findViewById(R.id.auth_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        // Clears the previous attempt's error first so a stale reason does not stay on screen.
        _error.setText(null);
        SignIn signIn = _operationFactory.createSignIn(_email.getText().toString(), _password.getText().toString());
        // The handler is attached before start so it is in place before the operation can finish.
        signIn.getWorkDoneSignal().addOnce(_signInDoneHandler);
        _operationManager.start(signIn);
    }
}
