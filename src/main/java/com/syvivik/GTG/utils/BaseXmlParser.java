/*
 * Gives subclasses a namespace-unaware pull parser and helpers that read or skip one element,
 * leaving the parser on that element's end tag.
 */
package com.syvivik.GTG.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for the pull parsers of the app's XML documents.
 */
public class BaseXmlParser {

    protected XmlPullParser createParser(InputStream input) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect it from the XML declaration or the stream.
        parser.setInput(input, null);
        return parser;
    }

    /**
     * Reads the text of the element whose start tag was just read, up to and including its end
     * tag. An element with no text, or with child elements, gives "".
     */
    protected String readXmlTextNoFail(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        // Depth starts at 1 for the element already open; each child start adds one and each end
        // removes one, so the loop stops on the element's own end tag.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT && depth == 1) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return text.toString().trim();
    }

    /**
     * Skips the element whose start tag was just read, with all it holds, up to its end tag.
     */
    protected void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        readXmlTextNoFail(parser);
    }
}
