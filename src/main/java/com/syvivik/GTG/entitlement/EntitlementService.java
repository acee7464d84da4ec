/*
 * Signs the reader in and out against the direct entitlement server and makes the server calls
 * that use that sign-in. Credentials go through requestToken, which DistributionService also
 * calls. The token lives in shared preferences, and every later call reads it back from there
 * rather than from a field. openConnection adds the app id, the device id and, when signed in, the
 * token to each call, and readSuccessful turns a failed status into EntitlementException.
 * Reregistration and token renewal run on the background executor and log their failures instead
 * of throwing, and both signals always fire after the preferences are committed.
 */
package com.syvivik.GTG.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.entitlement.exceptions.EntitlementException;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.HttpUtils;
import com.syvivik.GTG.utils.SharedPreferencesFactory;
import com.syvivik.GTG.utils.UriUtils;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The reader's sign-in with the direct entitlement server: its token and user name are kept in
 * EntitlementPrefs, as is this device's registration ticket.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
    /**
     * Keys in the EntitlementPrefs file; the token and user name are set together on login and
     * removed together on logout.
     */
    static final String PREFS = "EntitlementPrefs";
    static final String TOKEN = "authToken";
    static final String USER_NAME = "userName";
    /**
     * Written only by queueReregisterDevice; nothing in this class reads it back.
     */
    static final String TICKET = "entitlementTicket";

    private final DirectEntitlementService _directEntitlementService;
    private final DirectEntitlementParser _directEntitlementParser;
    private final EntitlementXmlParser _entitlementXmlParser;
    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    private final DeviceUtils _deviceUtils;
    private final SharedPreferencesFactory _sharedPreferencesFactory;
    private final BackgroundExecutor _executor;
    /**
     * Carries true on sign-in and false on sign-out, the latter only when a token was stored
     * before.
     */
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;
    /**
     * Carries each new token, on login and on renewal, and null when a signed-in reader signs out.
     */
    private final SignalFactory.SignalImpl<String> _tokenChangedSignal;

    @Inject
    public EntitlementService(SignalFactory signalFactory, DirectEntitlementService directEntitlementService,
            DirectEntitlementParser directEntitlementParser, EntitlementXmlParser entitlementXmlParser,
            HttpUtils httpUtils, SettingsService settingsService, DeviceUtils deviceUtils,
            SharedPreferencesFactory sharedPreferencesFactory, BackgroundExecutor executor) {
        _directEntitlementService = directEntitlementService;
        _directEntitlementParser = directEntitlementParser;
        _entitlementXmlParser = entitlementXmlParser;
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _sharedPreferencesFactory = sharedPreferencesFactory;
        _executor = executor;
        _authenticationChangedSignal = signalFactory.createSignal();
        _tokenChangedSignal = signalFactory.createSignal();
    }

    @Override
    public void login(String email, String password) throws Exception {
        String token = requestToken(_directEntitlementService, email, password);
        // The token and user name are committed before either signal fires, so handlers that call
        // getToken or getUserName see the new values; the token signal goes first.
        getPreferences().edit().putString(TOKEN, token).putString(USER_NAME, email).commit();
        _tokenChangedSignal.dispatch(token);
        _authenticationChangedSignal.dispatch(true);
    }

    /**
     * Exchanges the credentials for a token. Throws with the reason, to show the reader, when
     * they are empty or refused, or the server fails.
     */
    public static String requestToken(DirectEntitlementService directEntitlementService, String email,
            String password) throws Exception {
        // Checked before any network call, so null or empty credentials never reach the server.
        if (Strings.isNullOrEmpty(email) || Strings.isNullOrEmpty(password)) {
            throw new Exception("Enter your email address and password.");
        }
        DirectEntitlementResponse response = directEntitlementService.getToken(email, password);
        // An empty token is the failure case whatever the status: 401 or 403 means the credentials
        // were refused, and any other code is shown, so a 500 gives the message Sign in failed
        // (500).
        if (Strings.isNullOrEmpty(response.token)) {
            if (response.httpResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || response.httpResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new Exception("The email address or password is not right.");
            }
            throw new Exception("Sign in failed (" + response.httpResponseCode + ").");
        }
        return response.token;
    }

    @Override
    public void logout() {
        // Read before the keys are removed, so a sign-out with no stored token still clears the
        // user name but fires no signal.
        boolean wasAuthenticated = isAuthenticated();
        getPreferences().edit().remove(TOKEN).remove(USER_NAME).commit();
        if (wasAuthenticated) {
            _tokenChangedSignal.dispatch(null);
            _authenticationChangedSignal.dispatch(false);
        }
    }

    @Override
    public boolean isAuthenticated() {
        // Reads the preferences on every call; an empty stored token counts as signed out.
        return !Strings.isNullOrEmpty(getToken());
    }

    @Override
    public SignalFactory.SignalImpl<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    public SignalFactory.SignalImpl<String> getTokenChangedSignal() {
        return _tokenChangedSignal;
    }

    public String getToken() {
        return getPreferences().getString(TOKEN, null);
    }

    public String getUserName() {
        return getPreferences().getString(USER_NAME, null);
    }

    /**
     * The entitlements of the signed-in reader, or of this device when nobody is signed in.
     */
    public List<Entitlement> getEntitlements() throws EntitlementException {
        // The request carries the token only when the reader is signed in, which is how the same
        // call returns either the reader's or the device's entitlements.
        HttpURLConnection connection = openConnection("/entitlements", "GET");
        try {
            // A failed status throws here before parsing; the parser closes the stream it is
            // given, and the finally disconnects in every case.
            InputStream input = readSuccessful(connection);
            return _entitlementXmlParser.parseEntitlements(input);
        } catch (EntitlementParserException e) {
            throw new EntitlementException(e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Registers this device again with the server, on the background executor; its new ticket is
     * kept.
     */
    public void queueReregisterDevice() {
        // Returns at once; any error, including a missing endpoint or a failed status, ends up
        // only in the log.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = openConnection("/RegisterDevice", "POST");
                    try {
                        String ticket = _entitlementXmlParser.parseDeviceTicket(readSuccessful(connection));
                        // When the answer holds no deviceTicket the ticket is null, and
                        // SharedPreferences treats putting a null string as removing the key.
                        getPreferences().edit().putString(TICKET, ticket).commit();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "could not register the device");
                }
            }
        });
    }

    /**
     * Renews the stored token on the background executor. A refused token (401 or 403) signs the
     * reader out; another failure keeps the reader signed in and is logged.
     */
    public void queueAuthenticate() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the executor thread when the task runs, not when it is queued, so a
                // sign-out in between skips the call.
                if (!isAuthenticated()) {
                    return;
                }
                try {
                    HttpURLConnection connection = openConnection("/RenewAuthToken", "GET");
                    try {
                        DirectEntitlementResponse response = new DirectEntitlementResponse();
                        // The server tells its refusal in the answer's status or in its body.
                        response.httpResponseCode = connection.getResponseCode();
                        // The body is parsed only on a success status; otherwise only the status
                        // code is known, so a 401 or 403 status signs the reader out and other
                        // codes go to the branches below.
                        if (HttpUtils.isHttpSuccessful(response.httpResponseCode)) {
                            response = _directEntitlementParser.parseSignInResponse(connection.getInputStream());
                        }
                        if (response.httpResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                                || response.httpResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            // logout fires the null token signal and the false sign-in signal from
                            // this executor thread.
                            logout();
                        } else if (Strings.isNullOrEmpty(response.token)) {
                            // The reader stays signed in with the old token when the server
                            // answers without a new one.
                            DpsLog.e(DpsLogCategory.ENTITLEMENT, "could not renew the sign-in: answered %d",
                                    response.httpResponseCode);
                        } else {
                            // Only the token signal fires, since the reader was signed in and
                            // stays so.
                            getPreferences().edit().putString(TOKEN, response.token).commit();
                            _tokenChangedSignal.dispatch(response.token);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Network and parser errors keep the stored token; only an explicit refusal
                    // signs the reader out.
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "could not renew the sign-in");
                }
            }
        });
    }

    private SharedPreferences getPreferences() {
        return _sharedPreferencesFactory.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A connection to the server's call, with this device and the reader's token. */
    private HttpURLConnection openConnection(String call, String verb) throws EntitlementException {
        // Read on each call, so a changed setting applies to the next request; a missing one fails
        // before any connection is made.
        String endpoint = _settingsService.getString("Endpoints/DirectEntitlement");
        if (Strings.isNullOrEmpty(endpoint)) {
            throw new EntitlementException("direct entitlement endpoint setting is null or empty");
        }
        // appId and uuid go with every call; authToken is added only when a non-empty token is
        // stored.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
        if (isAuthenticated()) {
            params.add(new BasicNameValuePair("authToken", getToken()));
        }
        // The call name is joined to the endpoint as a path part, for example /entitlements after
        // the configured endpoint.
        HttpURLConnection connection = _httpUtils.createConnection(UriUtils.combinePathParts(endpoint, call), params,
                null, null, null, verb, 0L);
        // A null from createConnection becomes an EntitlementException naming the endpoint.
        if (connection == null) {
            throw new EntitlementException("no connection available for host: " + endpoint);
        }
        return connection;
    }

    private InputStream readSuccessful(HttpURLConnection connection) throws EntitlementException {
        try {
            // Any status outside success, such as 404, throws before the stream is opened; I/O
            // errors from either call are wrapped too, so callers see only EntitlementException.
            int responseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                throw new EntitlementException("Unsuccessful response code " + responseCode);
            }
            // The caller owns the returned stream and must close it; both parser methods do so.
            return connection.getInputStream();
        } catch (java.io.IOException e) {
            throw new EntitlementException(e);
        }
    }
}
