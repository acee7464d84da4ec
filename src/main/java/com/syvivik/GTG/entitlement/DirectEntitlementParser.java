package com.syvivik.GTG.entitlement;

import com.syvivik.GTG.utils.BaseXmlParser;
import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class responsible for parsing an XML response from a Direct Entitlement server.
 */
@Singleton
public class DirectEntitlementParser extends BaseXmlParser {

    /**
     * Constructor for DirectEntitlementParser.
     */
    @Inject
    DirectEntitlementParser() {
    }

    /**
     * Gets a formatted payload containing login information.
     * 
     * @param email - the email address.
     * @param password - the password.
     * 
     * @return the payload containing login information.
     */
    public String createCredentialsPayload(String email, String password) throws DirectEntitlementParserException {
        Escaper xmlEscaper = XmlEscapers.xmlContentEscaper();
        // Null becomes an empty element rather than the text "null". The content escaper turns
        // markup characters into entities, so "a<b&c" is sent as "a&lt;b&amp;c" and cannot break
        // the surrounding tags.
        String escapedEmail = xmlEscaper.escape((email == null) ? "" : email);
        String escapedPassword = xmlEscaper.escape((password == null) ? "" : password);

        // A null Locale means no localization is applied. With only %s conversions, the output is
        // the same as with any locale.
        return String.format((java.util.Locale) null,
                "<credentials><emailAddress>%s</emailAddress><password>%s</password></credentials>",
                escapedEmail, escapedPassword);
    }

    /**
     * Parses the XML response of the direct entitlement service looking for useful information.
     * 
     * @param input - the response from the REST call to the direct entitlement service.
     * 
     * @returns the DirectEntitlementResponse containing useful information extracted from the XML response.
     */
    public DirectEntitlementResponse parseSignInResponse(InputStream input) throws DirectEntitlementParserException {
        // With a null stream, the defaults are returned untouched: httpResponseCode -1, token and
        // errorCode null.
        DirectEntitlementResponse result = new DirectEntitlementResponse();

        if (input != null) {
            try {
                XmlPullParser parser = createParser(input);

                // iterate through the XML tags
                int eventType;
                // The loop stops at the first END_TAG the parser reports. Handlers for nested
                // elements must consume their own end tags, or the loop ends early.
                while ((eventType = parser.next()) != XmlPullParser.END_TAG) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String currTagName = parser.getName();

                        if (currTagName.equals("result")) {
                            // A missing httpResponseCode attribute gives parseInt a null, which
                            // throws NumberFormatException. That surfaces below as a
                            // DirectEntitlementParserException.
                            result.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, "httpResponseCode"));
                            result.errorCode = parser.getAttributeValue(null, "errorCode");
                        } else if (currTagName.equals("authToken")) {
                            result.token = readXmlTextNoFail(parser);
                        } else {
                            skipTag(parser);
                        }
                    }
                }
            } catch (IOException ex) {
                throw new DirectEntitlementParserException(ex);
            } catch (XmlPullParserException ex) {
                throw new DirectEntitlementParserException(ex);
            } catch (NumberFormatException ex) {
                throw new DirectEntitlementParserException(ex);
            } finally {
                // cleanup
                if (input != null) {
                    try {
                        // This runs on success and on every failure path. A failed close is
                        // ignored so it cannot replace the parse result or the exception already
                        // in flight.
                        input.close();
                    } catch (Exception e) {
                        // swallow
                    }
                }
            }
        }

        return result;
    }

}
