/*
 * Checks two edges of DirectEntitlementParser: the sign-in request it writes, and a response it
 * must refuse.
 */
package com.syvivik.GTG.entitlement;

import static org.junit.Assert.assertEquals;

import com.syvivik.GTG.MainApplication;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectEntitlementParserTest {
    private final DirectEntitlementParser _parser =
            MainApplication.getApplication().getApplicationGraph().get(DirectEntitlementParser.class);

    @Test
    public void payloadEscapesCredentials() throws Exception {
        // Both less-than and ampersand are escaped, and a null password becomes an empty element.
        assertEquals("<credentials><emailAddress>a&lt;b&amp;c</emailAddress><password></password></credentials>",
                _parser.createCredentialsPayload("a<b&c", null));
    }

    @Test(expected = DirectEntitlementParserException.class)
    public void responseWithoutHttpResponseCodeFails() throws Exception {
        // A response with an authToken but no httpResponseCode is still refused.
        _parser.parseSignInResponse(new ByteArrayInputStream(
                "<result><authToken>t</authToken></result>".getBytes(StandardCharsets.UTF_8)));
    }
}
