/*
 * Parses an article manifest from a stream into an ArticleDescriptor in one forward pass over the
 * tags. readArticleFolioXml reads the attributes of the article tag and then its children, and
 * hands each page tag to readPage. readPage picks the asset type, fills the asset through
 * readAsset and reads an optional thumbnail child. Parser and I/O errors become
 * FolioReaderException, and the stream is closed on every path.
 */
package com.syvivik.GTG.foliomodel.parser;

import android.net.Uri;

import com.syvivik.GTG.foliomodel.Asset;
import com.syvivik.GTG.foliomodel.Dimension;
import com.syvivik.GTG.foliomodel.HtmlAsset;
import com.syvivik.GTG.foliomodel.PdfAsset;
import com.syvivik.GTG.foliomodel.RasterAsset;
import com.syvivik.GTG.foliomodel.Tile;
import com.syvivik.GTG.model.vo.ArticleDescriptor;
import com.syvivik.GTG.utils.BaseXmlParser;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an article's manifest, Folio.xml:
 * <pre>
 * &lt;article id="..." trusted="true"&gt;
 *     &lt;title&gt;..&lt;/title&gt; &lt;description&gt;..&lt;/description&gt; &lt;author&gt;..&lt;/author&gt; &lt;kicker&gt;..&lt;/kicker&gt;
 *     &lt;page type="image|pdf|html" src="page1.png" width="768" height="1024"&gt;
 *         &lt;thumbnail src="thumb1.png" width="96" height="128"/&gt;
 *     &lt;/page&gt;
 * &lt;/article&gt;
 * </pre>
 * Files are named relative to the article's folder; the thumbnail is optional, but for a PDF page.
 */
@Singleton
public class FolioXmlReader extends BaseXmlParser {

    @Inject
    public FolioXmlReader() {
    }

    /**
     * Reads the manifest and closes the stream. With right binding the pages come last to first.
     */
    public ArticleDescriptor readArticleFolioXml(InputStream stream, File folder, boolean isRightBinding) throws FolioReaderException {
        try {
            XmlPullParser parser = createParser(stream);
            // nextTag skips the prolog and whitespace to the first tag. require then throws
            // XmlPullParserException, reported as a malformed manifest, unless that tag is an
            // article start tag.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "article");
            ArticleDescriptor descriptor = new ArticleDescriptor();
            descriptor.id = parser.getAttributeValue(null, "id");
            // Only the exact value "true" marks the content as trusted; a missing attribute or
            // "TRUE" leaves it false.
            descriptor.isTrustedContent = "true".equals(parser.getAttributeValue(null, "trusted"));
            descriptor.tiles = new ArrayList<Tile>();
            // nextTag returns END_TAG at the closing article tag, which ends the loop. Each branch
            // must leave the parser on its element's end tag so that the next call moves past it.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("title".equals(name)) {
                    descriptor.title = readXmlTextNoFail(parser);
                } else if ("description".equals(name)) {
                    descriptor.description = readXmlTextNoFail(parser);
                } else if ("author".equals(name)) {
                    descriptor.author = readXmlTextNoFail(parser);
                } else if ("kicker".equals(name)) {
                    descriptor.kicker = readXmlTextNoFail(parser);
                } else if ("page".equals(name)) {
                    descriptor.tiles.add(readPage(parser, folder));
                } else {
                    // Unknown children are skipped whole, so extra elements are ignored instead of
                    // failing the parse.
                    skipTag(parser);
                }
            }
            // The list is reversed only after all pages are read, so pages 1, 2, 3 in the file
            // become 3, 2, 1.
            if (isRightBinding) {
                Collections.reverse(descriptor.tiles);
            }
            return descriptor;
        } catch (XmlPullParserException e) {
            throw new FolioReaderException("Malformed article manifest", e);
        } catch (IOException e) {
            throw new FolioReaderException("Cannot read article manifest", e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // Nothing is lost: the manifest is read or has failed already.
            }
        }
    }

    private Tile readPage(XmlPullParser parser, File folder) throws XmlPullParserException, IOException, FolioReaderException {
        Tile tile = new Tile();
        // The type must match exactly; a missing attribute fails with "Unknown page type: null".
        String type = parser.getAttributeValue(null, "type");
        if ("image".equals(type)) {
            tile.content = new RasterAsset();
        } else if ("pdf".equals(type)) {
            tile.content = new PdfAsset();
        } else if ("html".equals(type)) {
            tile.content = new HtmlAsset();
        } else {
            throw new FolioReaderException("Unknown page type: " + type);
        }
        // The page's own src, width and height are read before nextTag moves off its start tag,
        // because attributes belong to the current tag.
        readAsset(parser, folder, tile.content);
        // The loop ends on the page's end tag, which leaves the caller's loop in place. skipTag
        // consumes every child, including a thumbnail that was just read, and a second thumbnail
        // replaces the first.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("thumbnail".equals(parser.getName())) {
                tile.browseThumbnail = readAsset(parser, folder, new RasterAsset());
            }
            skipTag(parser);
        }
        // This is checked after all children, so a thumbnail anywhere inside a PDF page satisfies
        // it.
        if (tile.content instanceof PdfAsset && tile.browseThumbnail == null) {
            throw new FolioReaderException("No thumbnail on the pdf page " + tile.content.uri);
        }
        return tile;
    }

    /** Fills the asset from the src, width and height attributes of the current tag. */
    private Asset readAsset(XmlPullParser parser, File folder, Asset asset) throws FolioReaderException {
        String src = parser.getAttributeValue(null, "src");
        // src is checked before size, so a tag that lacks both reports the missing src.
        if (Strings.isNullOrEmpty(src)) {
            throw new FolioReaderException("No src on " + parser.getName() + " at line " + parser.getLineNumber());
        }
        try {
            // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric
            // value, so both cases become a bad-size error.
            asset.size = new Dimension(Integer.parseInt(parser.getAttributeValue(null, "width")),
                    Integer.parseInt(parser.getAttributeValue(null, "height")));
        } catch (NumberFormatException e) {
            throw new FolioReaderException("Bad size on " + parser.getName() + " at line " + parser.getLineNumber(), e);
        }
        asset.uri = Uri.fromFile(new File(folder, src));
        return asset;
    }
}
