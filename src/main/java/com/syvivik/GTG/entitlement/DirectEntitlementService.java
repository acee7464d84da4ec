package com.syvivik.GTG.entitlement;

import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.HttpUtils;
import com.syvivik.GTG.utils.UriUtils;
import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class responsible for communicating with the Direct Entitlement service.
 */
@Singleton
public class DirectEntitlementService {
    private DirectEntitlementParser _xmlParser = null;
    private DeviceUtils _deviceUtils = null;
    private HttpUtils _httpUtils = null;
    private SettingsService _settingsService = null;

    /**
     * Constructor for DirectEntitlementService.
     * 
     * @param signalFactory the instance of the SignalFactory.
     * @param httpUtils - the utility class used to make HTTP requests.
     * @param settingsService
     * @param deviceUtils
     * @param xmlParser
     */
    @Inject
    public DirectEntitlementService(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService,
    		DeviceUtils deviceUtils, DirectEntitlementParser xmlParser) {
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _xmlParser = xmlParser;
    }

    /**
     * Gets a token to be used for future access.
     * 
     * @param username - the username (email address).
     * @param password - the password.
     * 
     * @return the response (that can contain a token).
     */
    public DirectEntitlementResponse getToken(String username, String password) throws Exception {
        HttpURLConnection connection = null;
        String httpVerb = "GET";
        DirectEntitlementResponse response = new DirectEntitlementResponse();

        // return if no username
        if (Strings.isNullOrEmpty(username) || Strings.isNullOrEmpty(password)) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
            return response;
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        int version = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");
        String payload = null;

        // version 1 sends the credentials as query parameters, version 2 as an XML body
        if (version == 1) {
            params.add(new BasicNameValuePair("emailAddress", username));
            params.add(new BasicNameValuePair("password", password));
        } else if (version == 2) {
            httpVerb = "POST";
            payload = _xmlParser.createCredentialsPayload(username, password);
        }

        // These parameters are added for every version. Under version 2 they travel alongside the
        // XML body.
        params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
        params.add(new BasicNameValuePair("appVersion", _deviceUtils
                .getMarketingVersion()));
        params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

        try {
            String endpoint = _settingsService.getString("Endpoints/DirectEntitlement");

            // only proceed if we have an endpoint
            if (!Strings.isNullOrEmpty(endpoint)) {
                List<Header> headers = new ArrayList<Header>();
                headers.add(new BasicHeader("Accept", "application/xml"));

                String path = UriUtils.combinePathParts(endpoint, "/SignInWithCredentials");
                // The payload is null except under version 2, so only the POST carries a body.
                connection = _httpUtils.createConnection(path, params, payload, headers, "application/xml",
                		httpVerb, 0L);

                // if there's a connection
                if (connection != null) {
                    connection.connect();

                    // getResponseCode blocks until the status line arrives and may throw
                    // IOException. Exceptions from the connection and the parser propagate to the
                    // caller.
                    int responseCode = connection.getResponseCode();
                    if (HttpUtils.isHttpSuccessful(responseCode)) {
                        response = _xmlParser.parseSignInResponse(connection.getInputStream());
                    } else {
                        // On a non-success status only the code is recorded; token and errorCode
                        // stay null.
                        response.httpResponseCode = responseCode;
                        DpsLog.e(DpsLogCategory.ENTITLEMENT,
                                "Unsuccessful response code [%d] received from direct entitlement server.", responseCode);
                    }
                } else {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", endpoint);
                }
            } else {
                DpsLog.e(DpsLogCategory.ENTITLEMENT,
                        "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
            }
        } finally {
            // cleanup
            if (connection != null) {
                // Runs even when the request or parsing throws, so the connection is always
                // released.
                connection.disconnect();
            }
        }

        // if the response was null, then the XML for sign-in wasn't correct or it couldn't be parsed
        if (response == null) {
            response = new DirectEntitlementResponse();
        }

        return response;
    }
}
