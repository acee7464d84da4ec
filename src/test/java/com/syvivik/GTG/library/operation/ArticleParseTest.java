/*
 * Runs the article-parse operation on a manifest written to a fresh temporary folder and checks
 * the Article it fills: title, trust flag, and one tile per page with its content asset and
 * thumbnail. Other tests cover right binding, which reverses page order, and two failure paths, a
 * missing manifest and a malformed one. Each failure must leave a throwable on the operation and
 * log a viewer-error line under the GTG.LOGGING tag naming the issue and article.
 */
package com.syvivik.GTG.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.foliomodel.Dimension;
import com.syvivik.GTG.foliomodel.HtmlAsset;
import com.syvivik.GTG.foliomodel.PdfAsset;
import com.syvivik.GTG.foliomodel.RasterAsset;
import com.syvivik.GTG.foliomodel.Tile;
import com.syvivik.GTG.foliomodel.parser.FolioReaderException;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.vo.FolioDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class ArticleParseTest {
    /**
     * Three pages in document order: an image page and a PDF page, each with a thumbnail, then an
     * HTML page with none. Every page is 768×1024 and every thumbnail 96×128.
     */
    private static final String MANIFEST = "<article id=\"a1\" trusted=\"true\"><title>Tides</title>"
            + "<author>Ann</author><page type=\"image\" src=\"p1.png\" width=\"768\" height=\"1024\">"
            + "<thumbnail src=\"t1.png\" width=\"96\" height=\"128\"/></page>"
            + "<page type=\"pdf\" src=\"p2.pdf\" width=\"768\" height=\"1024\"><thumbnail src=\"t2.png\" width=\"96\""
            + " height=\"128\"/></page>"
            + "<page type=\"html\" src=\"p3/index.html\" width=\"768\" height=\"1024\"/></article>";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private Throwable _throwable;

    /** Runs ArticleParse on a new folder holding the manifest (none if null); keeps its throwable. */
    private Article parse(String manifest, boolean isRightBinding) throws Exception {
        // A new folder for each call keeps one parse's manifest out of the next, which matters
        // when a test parses twice.
        File root = _folder.newFolder();
        if (manifest != null) {
            Files.write(new File(root, "Folio.xml").toPath(), manifest.getBytes(StandardCharsets.UTF_8));
        }
        ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        FolioDescriptor folioDescriptor = new FolioDescriptor();
        folioDescriptor.id = "issue1";
        // The article gets id a1 and sits on a folio with id issue1, and assertLogged looks for
        // exactly these ids in the log text.
        Article article = new Article(graph.get(FolioFactory.class).createFolio(this, folioDescriptor), "a1", root);
        ArticleParse parse = graph.get(OperationFactory.class).createArticleParse(article, isRightBinding);
        final CountDownLatch done = new CountDownLatch(1);
        parse.getRemovedSignal().add(op -> done.countDown());
        graph.get(OperationManager.class).start(parse);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        _throwable = parse.getThrowable();
        return article;
    }

    @Test
    public void parsesPagesOfManifest() throws Exception {
        Article article = parse(MANIFEST, false);
        assertNull(_throwable);
        assertEquals("Tides", article.getTitle());
        assertTrue(article.isTrustedContent());
        List<Tile> tiles = article.getTiles();
        assertEquals(3, tiles.size());
        assertTrue(tiles.get(0).content instanceof RasterAsset);
        // Page sources resolve against the article root, so p1.png becomes <root>/p1.png.
        assertEquals(new File(article.getRoot(), "p1.png").getPath(), tiles.get(0).content.uri.getPath());
        assertEquals(new Dimension(96, 128), tiles.get(0).browseThumbnail.size);
        assertTrue(tiles.get(1).content instanceof PdfAsset);
        assertEquals(new File(article.getRoot(), "t2.png").getPath(), tiles.get(1).browseThumbnail.uri.getPath());
        assertTrue(tiles.get(2).content instanceof HtmlAsset);
        assertEquals(new Dimension(768, 1024), tiles.get(2).content.size);
    }

    @Test
    public void rightBindingReversesPages() throws Exception {
        // With right binding the HTML page, last in the manifest, becomes tile 0 and the image
        // page becomes tile 2.
        List<Tile> tiles = parse(MANIFEST, true).getTiles();
        assertTrue(tiles.get(0).content instanceof HtmlAsset);
        assertTrue(tiles.get(2).content instanceof RasterAsset);
    }

    @Test
    public void missingManifestIsLoggedAsMissingData() throws Exception {
        parse(null, false);
        assertTrue(_throwable instanceof FileNotFoundException);
        assertLogged("MISSING_DATA");
    }

    @Test
    public void malformedManifestIsLoggedAsXmlParse() throws Exception {
        parse("<article><title>Tides</article>", false);
        assertTrue(_throwable instanceof FolioReaderException);
        assertLogged("XML_PARSE");
        // A PDF page is shown over its thumbnail, so one without is refused.
        parse(MANIFEST.replaceFirst("<thumbnail src=\"t2.png\"[^>]*>", ""), false);
        assertTrue(_throwable instanceof FolioReaderException);
    }

    private void assertLogged(String errorType) {
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GTG.LOGGING")) {
            // The flag is set by any one log item that names the error event, the expected error
            // type and both ids.
            logged |= item.msg.contains("VIEWER_ARTICLE_ERROR") && item.msg.contains(errorType)
                    && item.msg.contains("issueId=issue1 articleId=a1");
        }
        assertTrue(logged);
    }
}
