/*
 * Builds HttpURLConnections for the app's requests. The parameters become a URL-encoded query,
 * headers and timeouts are set, and a payload is sent as a UTF-8 body. A failure to open or write
 * is logged and comes back as null.
 */
package com.syvivik.GTG.utils;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

@Singleton
public class HttpUtils {

    @Inject
    public HttpUtils() {
    }

    public static boolean isHttpSuccessful(int responseCode) {
        // Only 2xx counts: 204 is success, while 304 Not Modified, the usual answer to
        // If-Modified-Since, is not.
        return responseCode >= 200 && responseCode < 300;
    }

    /**
     * Opens a connection to the URL with the parameters as its query string. A payload is written
     * as the body, with the content type, once the caller connects. A modifiedSince above 0 is
     * sent as If-Modified-Since. Returns null when the URL cannot be opened.
     */
    public HttpURLConnection createConnection(String url, List<NameValuePair> params, final String payload,
            List<Header> headers, String contentType, String verb, long modifiedSince) {
        try {
            String query = buildQuery(params);
            if (!query.isEmpty()) {
                // Appends with & when the URL already has a query, so p?a=1 with b set to "x y"
                // becomes p?a=1&b=x+y.
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(verb);
            // Both timeouts are 30 seconds, given in milliseconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Header header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // Zero or a negative time sends no If-Modified-Since header.
            if (modifiedSince > 0) {
                connection.setIfModifiedSince(modifiedSince);
            }
            if (payload != null) {
                byte[] body = payload.getBytes("UTF-8");
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                // Fixed-length mode streams the body without buffering it and requires exactly
                // body.length bytes to be written.
                connection.setFixedLengthStreamingMode(body.length);
                // getOutputStream opens the connection, so every request property must be set
                // before this line; setting one later throws IllegalStateException.
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            return connection;
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.NETWORK, e, "could not open a connection to %s", url);
            return null;
        }
    }

    private static String buildQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value becomes an empty one, so a pair named k with no value gives k=.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}
