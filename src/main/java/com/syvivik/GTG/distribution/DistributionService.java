/*
 * Keeps a second sign-in apart from EntitlementService. It uses the same token request but stores
 * only the token, in its own preferences file. login stores the token and fires true on the
 * authentication signal; logout removes it and fires false only if one was stored. isAuthenticated
 * reads the file each time, so the stored token is the only state besides the signal.
 */
package com.syvivik.GTG.distribution;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.entitlement.DirectEntitlementService;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.SharedPreferencesFactory;
import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sign-in of the content viewer: the same credential exchange as the library's, with its own
 * state in DistributionPrefs.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {
    /**
     * A separate file name keeps this token apart from EntitlementService's, although both use the
     * authToken key.
     */
    static final String PREFS = "DistributionPrefs";
    static final String TOKEN = "authToken";

    private final DirectEntitlementService _directEntitlementService;
    private final SharedPreferencesFactory _sharedPreferencesFactory;
    private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;

    @Inject
    public DistributionService(SignalFactory signalFactory, DirectEntitlementService directEntitlementService,
            SharedPreferencesFactory sharedPreferencesFactory) {
        _directEntitlementService = directEntitlementService;
        _sharedPreferencesFactory = sharedPreferencesFactory;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    @Override
    public void login(String email, String password) throws Exception {
        // requestToken throws on empty or refused credentials before anything is written, so a
        // failed login leaves the stored state and the signal untouched.
        String token = EntitlementService.requestToken(_directEntitlementService, email, password);
        getPreferences().edit().putString(TOKEN, token).commit();
        _authenticationChangedSignal.dispatch(true);
    }

    @Override
    public void logout() {
        // Read before the removal so that the false signal fires only on a real change.
        boolean wasAuthenticated = isAuthenticated();
        getPreferences().edit().remove(TOKEN).commit();
        if (wasAuthenticated) {
            _authenticationChangedSignal.dispatch(false);
        }
    }

    @Override
    public boolean isAuthenticated() {
        // An empty stored string counts as signed out, just like a missing key.
        return !Strings.isNullOrEmpty(getPreferences().getString(TOKEN, null));
    }

    @Override
    public SignalFactory.SignalImpl<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    private SharedPreferences getPreferences() {
        return _sharedPreferencesFactory.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
