/*
 * Signs in through the library's authentication dialog against a server built from per-test files.
 * It checks the row state, the dialog's error line and the EntitlementService afterwards. submit
 * waits for the SignIn operation to be removed before reading the dialog. rowState polls until a
 * row shows the expected text, so asynchronous library updates settle before assertions.
 */
package com.syvivik.GTG.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivik.GTG.LibraryActivity;
import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.R;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.library.operation.SignIn;
import com.syvivik.GTG.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationFragmentTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private StandInServer _server;
    private EntitlementService _entitlementService;
    private LibraryActivity _activity;
    private AuthenticationFragment _fragment;

    @Before
    public void setUp() throws Exception {
        // One reader is entitled to product p1. The stored password holds an XML-escaped less-than
        // sign, which the sign-in test types unescaped.
        Files.write(_folder.getRoot().toPath().resolve("readers.xml"), ("<readers><reader emailAddress=\"ann@example.com\""
                + " password=\"t&lt;des\"><entitlement productId=\"p1\" type=\"subscription\"/></reader></readers>")
                .getBytes(StandardCharsets.UTF_8));
        // A single paid folio for p1 at $1.00. Before sign-in its row shows the price, and after
        // sign-in it shows entitlement.
        Files.write(_folder.getRoot().toPath().resolve("catalogue.xml"), ("<catalogue><folio><id>f1</id>"
                + "<productId>p1</productId><price>$1.00</price><isFree>false</isFree></folio></catalogue>")
                .getBytes(StandardCharsets.UTF_8));
        _server = new StandInServer(_folder.getRoot(), 8765).start();
        _entitlementService = MainApplication.getApplication().getApplicationGraph().get(EntitlementService.class);
        // The activity is built only once the server and files exist.
        _activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping the server frees the fixed port for the next test.
        _server.stop();
    }

    /** Submits the credentials in the dialog; returns its error line once the sign-in is done. */
    private String submit(String email, String password) throws Exception {
        // The dialog is looked up once and reused, so a second submit in one test types into the
        // same dialog. This works only while an error keeps it shown.
        if (_fragment == null) {
            _activity.showAuthentication();
            // Pending transactions are committed now, so findFragmentByTag finds the dialog
            // immediately.
            _activity.getFragmentManager().executePendingTransactions();
            _fragment = (AuthenticationFragment) _activity.getFragmentManager().findFragmentByTag("AuthenticationFragment");
        }
        View view = _fragment.getView();
        ((EditText) view.findViewById(R.id.auth_email)).setText(email);
        ((EditText) view.findViewById(R.id.auth_password)).setText(password);
        // The latch opens when a SignIn operation is added and later removed, that is, when the
        // sign-in has finished either way.
        final CountDownLatch done = new CountDownLatch(1);
        MainApplication.getApplication().getApplicationGraph().get(OperationManager.class).getCurrentOperations()
                .getAddSignal().add(ops -> {
                    if (ops.get(0) instanceof SignIn) {
                        ops.get(0).getRemovedSignal().add(op -> done.countDown());
                    }
                });
        // The click comes only after the listener is registered, so the added operation cannot be
        // missed.
        view.findViewById(R.id.auth_sign_in).performClick();
        // Waits at most 10 s. A timeout fails the test instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs main-thread work such as writing the error text before it is read.
        ShadowLooper.idleMainLooper();
        // An empty string means no error was shown.
        return ((TextView) view.findViewById(R.id.auth_error)).getText().toString();
    }

    /** The library row's state once it reads the expected text, or after ten seconds. */
    private String rowState(String expected) throws Exception {
        // Polls up to 500 × 20 ms, about 10 s. It returns null while the list has no rows, and
        // otherwise the last text read, even if unexpected, so assertEquals reports the actual
        // state.
        ListView list = (ListView) _activity.findViewById(R.id.folio_list);
        String state = null;
        for (int i = 0; i < 500 && !expected.equals(state); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            state = list.getChildCount() == 0 ? null
                    : ((TextView) list.getChildAt(0).findViewById(R.id.state)).getText().toString();
        }
        return state;
    }

    @Test
    public void signsInThroughDialog() throws Exception {
        // With no sign-in, the paid row shows its price.
        assertEquals("$1.00", rowState("$1.00"));
        // An empty error line means the sign-in succeeded.
        assertEquals("", submit("ann@example.com", "t<des"));
        // The sign-in's library update gives the reader's folio their entitlement.
        assertEquals("Entitled", rowState("Entitled"));
        // Success dismisses the dialog.
        assertFalse(_fragment.isAdded());
        assertTrue(_entitlementService.isAuthenticated());
        assertEquals("ann@example.com", _entitlementService.getUserName());
        assertEquals("p1", _entitlementService.getEntitlements().get(0).productId);
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsError() throws Exception {
        // The password differs by one character, so the server rejects it.
        assertEquals("The email address or password is not right.", submit("ann@example.com", "tides"));
        // An empty field is reported with its own message.
        assertEquals("Enter your email address and password.", submit("ann@example.com", ""));
        // After errors the dialog stays shown and no one is signed in.
        assertTrue(_fragment.isAdded());
        assertFalse(_entitlementService.isAuthenticated());
    }
}
