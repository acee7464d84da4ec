/*
 * Turns the folio catalogue XML into FolioDescriptors. parseCatalogue scans the stream for folio
 * start tags at any depth and hands each one to readFolio, which reads the children through the
 * base class helpers. Every helper consumes its element through its end tag, so the next end tag
 * readFolio meets is the folio's own. The stream is always closed, and a malformed date or
 * malformed XML aborts the whole parse.
 */
package com.syvivik.GTG.utils;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the folio catalogue: {@code <catalogue><folio><id/><productId/><magazineTitle/>
 * <folioNumber/><date/><price/><isFree/><stage/><coverUrl/><downloadUrl/></folio>
 * ...</catalogue>}. A date is yyyy-MM-dd (UTC); isFree and stage are true or false. An element left
 * out leaves the folio's value as it is.
 */
@Singleton
public class FolioDescriptorUtils extends BaseXmlParser {
    /**
     * Package-private; parseDate reads it with Locale.US in UTC, so a parsed day starts at
     * midnight UTC whatever the device's zone.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd";

    @Inject
    public FolioDescriptorUtils() {
    }

    /**
     * The descriptors of the catalogue's folios, in its order. A folio without an id is left out.
     */
    public List<FolioDescriptor> parseCatalogue(InputStream input)
            throws XmlPullParserException, IOException, ParseException {
        List<FolioDescriptor> descriptors = new ArrayList<FolioDescriptor>();
        try {
            XmlPullParser parser = createParser(input);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("folio")) {
                    FolioDescriptor descriptor = readFolio(parser);
                    // Empty ids are dropped as well as missing ones.
                    if (Strings.isNullOrEmpty(descriptor.id)) {
                        DpsLog.w(DpsLogCategory.LIBRARY, "catalogue folio without an id left out");
                    } else {
                        descriptors.add(descriptor);
                    }
                }
            }
        } finally {
            // Closed in finally, so the stream is released even when parsing throws.
            input.close();
        }
        return descriptors;
    }

    /** Reads the folio element whose start tag was just read, up to its end tag. */
    private FolioDescriptor readFolio(XmlPullParser parser) throws XmlPullParserException, IOException, ParseException {
        FolioDescriptor descriptor = new FolioDescriptor();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            } else if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // A repeated child element overwrites the value read before it.
            if (name.equals("id")) {
                descriptor.id = readXmlTextNoFail(parser);
            } else if (name.equals("productId")) {
                descriptor.productId = readXmlTextNoFail(parser);
            } else if (name.equals("magazineTitle")) {
                descriptor.magazineTitle = readXmlTextNoFail(parser);
            } else if (name.equals("folioNumber")) {
                descriptor.folioNumber = readXmlTextNoFail(parser);
            } else if (name.equals("date")) {
                descriptor.date = parseDate(readXmlTextNoFail(parser));
            } else if (name.equals("price")) {
                descriptor.price = readXmlTextNoFail(parser);
            } else if (name.equals("isFree")) {
                // Boolean.valueOf is true only for "true" in any letter case; "yes", "1" and an
                // empty element all give false, never null.
                descriptor.isFree = Boolean.valueOf(readXmlTextNoFail(parser));
            } else if (name.equals("stage")) {
                descriptor.isStage = Boolean.valueOf(readXmlTextNoFail(parser));
            } else if (name.equals("coverUrl")) {
                descriptor.coverUrl = readXmlTextNoFail(parser);
            } else if (name.equals("downloadUrl")) {
                descriptor.downloadUrl = readXmlTextNoFail(parser);
            } else {
                skipTag(parser);
            }
        }
        return descriptor;
    }

    /** An empty date is not known. */
    private static Date parseDate(String text) throws ParseException {
        // Empty text gives null; any other text that doesn't match throws ParseException, which
        // ends the whole catalogue parse.
        if (text.isEmpty()) {
            return null;
        }
        // A new format is made on each call, so no SimpleDateFormat, which isn't thread-safe, is
        // shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }
}
