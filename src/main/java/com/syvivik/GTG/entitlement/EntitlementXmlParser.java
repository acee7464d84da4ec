/*
 * Reads the entitlement server's XML answers with a pull parser from BaseXmlParser, making one
 * pass over the stream per call. Each parse method closes its input in a finally, whatever the
 * outcome, and turns XML and I/O errors into EntitlementParserException. Callers hand over the
 * stream and get back either data or that one exception type. Elements are matched by name only,
 * at any depth.
 */
package com.syvivik.GTG.entitlement;

import com.syvivik.GTG.utils.BaseXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the entitlement server's answers:
 * {@code <entitlements><entitlement productId="" type="" subscriberId="" subscriberType=""/></entitlements>}
 * and {@code <result><deviceTicket>..</deviceTicket></result>}.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

    @Inject
    public EntitlementXmlParser() {
    }

    public List<Entitlement> parseEntitlements(InputStream input) throws EntitlementParserException {
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        try {
            XmlPullParser parser = createParser(input);
            // Every entitlement start tag, at any depth, adds one entry in document order; a
            // missing attribute leaves its field null, and an answer with no entitlements gives an
            // empty list, not null.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("entitlement")) {
                    Entitlement entitlement = new Entitlement();
                    entitlement.productId = parser.getAttributeValue(null, "productId");
                    entitlement.type = parser.getAttributeValue(null, "type");
                    entitlement.subscriberId = parser.getAttributeValue(null, "subscriberId");
                    entitlement.subscriberType = parser.getAttributeValue(null, "subscriberType");
                    entitlements.add(entitlement);
                }
            }
        } catch (XmlPullParserException e) {
            throw new EntitlementParserException(e);
        } catch (IOException e) {
            throw new EntitlementParserException(e);
        } finally {
            close(input);
        }
        return entitlements;
    }

    /** The text of the deviceTicket element; null when there is none. */
    public String parseDeviceTicket(InputStream input) throws EntitlementParserException {
        try {
            XmlPullParser parser = createParser(input);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("deviceTicket")) {
                    // Returns at the first deviceTicket and ignores any later ones; the finally
                    // still closes the input.
                    return readXmlTextNoFail(parser);
                }
            }
            return null;
        } catch (XmlPullParserException e) {
            throw new EntitlementParserException(e);
        } catch (IOException e) {
            throw new EntitlementParserException(e);
        } finally {
            close(input);
        }
    }

    /**
     * A failure to close is swallowed, so it cannot replace the parse result or an exception
     * already thrown.
     */
    private static void close(InputStream input) {
        try {
            input.close();
        } catch (IOException e) {
            // nothing left to read
        }
    }
}
