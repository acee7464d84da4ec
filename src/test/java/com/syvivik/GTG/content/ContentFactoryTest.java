/*
 * Builds tiles through ContentFactory and drives their lifecycle by hand. Raster and PDF tiles
 * come back as CrossfadeViews layering a thumbnail under content; HTML tiles come back as
 * WebViews. loadTile sets LOADED, waits for READY, then runs the crossfade to completion, so tests
 * see the final layers. centre reads a layer's middle pixel to check what was drawn.
 */
package com.syvivik.GTG.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.content.delegates.IContentLifecycle.LifecycleState;
import com.syvivik.GTG.content.delegates.IContentLifecycle.ReadyState;
import com.syvivik.GTG.foliomodel.*;
import com.syvivik.GTG.image.BitmapFactoryTest;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.vo.ArticleDescriptor;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentFactoryTest {

    private final ContentFactory _factory = MainApplication.getApplication().getApplicationGraph().get(ContentFactory.class);
    /**
     * Each test instance gets an article with id "a1" rooted in the cache directory, which the
     * HTML test's asset path uses.
     */
    private final Article _article = new Article(null, "a1", MainApplication.getAppContext().getCacheDir());

    /**
     * Sets the asset's URI and declared size. The same object comes back, typed as the caller's
     * subclass, so it can be used inline.
     */
    static <T extends Asset> T asset(T asset, File file, int width, int height) {
        asset.uri = Uri.fromFile(file);
        asset.size = new Dimension(width, height);
        return asset;
    }

    private CrossfadeView loadTile(Asset content) throws Exception {
        Tile tile = new Tile();
        tile.content = content;
        // A 4×6 grey thumbnail becomes the bottom layer of the crossfade.
        tile.browseThumbnail = asset(new RasterAsset(), BitmapFactoryTest.pngFile("thumb.png", 4, 6, Color.GRAY), 4, 6);
        CrossfadeView view = (CrossfadeView) _factory.contentForTile(_article, tile, MainApplication.getAppContext());
        // Setting LOADED starts the load, which completes on other threads and posts to the main
        // looper.
        view.getLifecycleDelegate().setLifecycleState(LifecycleState.LOADED);
        // Polls up to 300 × 10 ms, about 3 s, for READY.
        for (int i = 0; i < 300 && view.getLifecycleDelegate().getReadyState() != ReadyState.READY; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ReadyState.READY, view.getLifecycleDelegate().getReadyState());
        // Advances the main looper by the fade's length, so the alphas checked afterwards are
        // final.
        ShadowLooper.idleMainLooper(CrossfadeView.DEFAULT_DURATION, java.util.concurrent.TimeUnit.MILLISECONDS);
        return view;
    }

    private static int centre(Object view) {
        // Assumes the layer's drawable is a BitmapDrawable, and fails with ClassCastException
        // otherwise.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) ((AssetView) view).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void rasterTileFadesFromThumbnailToContent() throws Exception {
        CrossfadeView view = loadTile(asset(new RasterAsset(), BitmapFactoryTest.pngFile("page.png", 40, 60, Color.RED), 40, 60));
        // Index 0 is the thumbnail, faded out; index 1 is the content, fully shown.
        assertEquals(2, view.getChildCount());
        assertEquals(0f, view.getChildAt(0).getAlpha(), 0f);
        assertEquals(1f, view.getChildAt(1).getAlpha(), 0f);
        assertEquals(Color.RED, centre(view.getChildAt(1)));

        // Unloading drops readiness and releases the content's drawable.
        view.getLifecycleDelegate().setLifecycleState(LifecycleState.UNLOADED);
        assertEquals(ReadyState.NOT_READY, view.getLifecycleDelegate().getReadyState());
        assertNull(((AssetView) view.getChildAt(1)).getDrawable());
    }

    @Test
    public void pdfTileRendersThePageAndItsViewport() throws Exception {
        File pdf = new File(MainApplication.getAppContext().getCacheDir(), "page.pdf");
        FileWriter out = new FileWriter(pdf);
        // A minimal one-page PDF with a 200×300 media box, declared to the tile as 20×30.
        out.write("%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 200 300] >> endobj\n%%EOF\n");
        out.close();
        CrossfadeView view = loadTile(asset(new PdfAsset(), pdf, 20, 30));
        // Three layers: thumbnail, rendered page and a visible third layer. The empty page renders
        // white.
        assertEquals(3, view.getChildCount());
        assertEquals(Color.WHITE, centre(view.getChildAt(1)));
        assertEquals(android.view.View.VISIBLE, view.getChildAt(2).getVisibility());

        // Without a thumbnail the page has no background layer.
        Tile bare = new Tile();
        bare.content = asset(new PdfAsset(), pdf, 20, 30);
        // Two layers remain: the page and the third layer.
        assertEquals(2, ((CrossfadeView) _factory.contentForTile(_article, bare, MainApplication.getAppContext())).getChildCount());
    }

    @Test
    public void htmlTileOpensTheAssetWithJavaScriptForTrustedContent() throws Exception {
        ArticleDescriptor descriptor = new ArticleDescriptor();
        // The isTrustedContent flag is what turns on JavaScript for the page's WebView.
        descriptor.isTrustedContent = true;
        _article.updateWith(null, descriptor);
        Tile tile = new Tile();
        // The file is never written; only the URL the WebView is asked to load is checked.
        tile.content = asset(new HtmlAsset(), new File(_article.getRoot(), "page.html"), 0, 0);
        WebView view = (WebView) _factory.contentForTile(_article, tile, MainApplication.getAppContext());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        ((IContent) view).getLifecycleDelegate().setLifecycleState(LifecycleState.LOADED);
        // LOADED makes the WebView load the asset's URI.
        assertEquals(tile.content.uri.toString(), shadowOf(view).getLastLoadedUrl());
        // The finished-page callback is what moves an HTML tile to READY.
        shadowOf(view).getWebViewClient().onPageFinished(view, tile.content.uri.toString());
        assertEquals(ReadyState.READY, ((IContent) view).getLifecycleDelegate().getReadyState());
    }
}
