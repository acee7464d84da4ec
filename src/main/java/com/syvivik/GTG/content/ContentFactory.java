/*
 * Builds the on-screen content object for one tile of an article, choosing by the runtime type of
 * the tile's content asset. Raster and PDF assets become crossfade views that stack an optional
 * thumbnail background under a foreground asset view, and PDFs add a viewport layer. HTML assets
 * become an HTML view. The collaborators are filled in by the injection adapter after
 * construction, so an instance made with plain new has null fields and fails on its first build
 * call.
 */
package com.syvivik.GTG.content;

import android.content.Context;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.HtmlAsset;
import com.syvivik.GTG.foliomodel.PdfAsset;
import com.syvivik.GTG.foliomodel.RasterAsset;
import com.syvivik.GTG.foliomodel.Tile;
import com.syvivik.GTG.folioview.controller.FolioViewUtils;
import com.syvivik.GTG.folioview.model.FolioViewModel;
import com.syvivik.GTG.image.BitmapFactory;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.pdf.PdfManager;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContentFactory {
    @Inject BitmapFactory _bitmapFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject FolioViewModel _folioViewModel;
    @Inject ActivityLifecycleService _activityLifecycleService;
    @Inject RendererFactory _rendererFactory;
    @Inject PdfManager _pdfManager;
    @Inject SignalFactory _signalFactory;

    /**
     * The adapter's get calls this constructor, and the fields are injected only after it returns.
     */
    @Inject
    public ContentFactory() {
    }
    
    /**
     * Returns null when the tile is null or when its content is none of the three asset types, so
     * callers must handle a tile that yields no content object. The thumbnail is used as the
     * background only when it is a raster asset; any other thumbnail type is treated as absent.
     */
    public IContent contentForTile(Article article, Tile tile, Context context) {
        IContent content = null;
        if (tile != null) {
            RasterAsset overlayAsset = tile.browseThumbnail instanceof RasterAsset ? (RasterAsset)tile.browseThumbnail : null;
            if (tile.content instanceof RasterAsset) {
                RasterAsset rasterAsset = (RasterAsset)tile.content;
                content = contentForRasterAsset(article, rasterAsset, overlayAsset, context);
            } else if (tile.content instanceof PdfAsset) {
                PdfAsset pdfAsset = (PdfAsset)tile.content;
                content = contentForPdfAsset(article, pdfAsset, overlayAsset, context);
            } else if (tile.content instanceof HtmlAsset) {
                HtmlAsset htmlAsset = (HtmlAsset)tile.content;
                content = contentForHtmlAsset(article, htmlAsset, overlayAsset, context);
            }
        }
        return content;
    }
    
    private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset overlayAsset, Context context) {
        // A null overlay yields a null background view. The viewport slot passed to the crossfade
        // is null because rasters get no viewport layer.
        AssetView overlayView = overlayAsset == null ? null : new AssetView(context, overlayAsset, _rendererFactory.rendererForAsset(article, overlayAsset), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        AssetView contentView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, overlayView, contentView, null, _signalFactory, -1);
    }
    
    /**
     * As for rasters, a null overlay gives a crossfade with no background view. The same PDF gets
     * two renderers that differ only in the last flag: one feeds the tile foreground, the other
     * the viewport layer.
     */
    private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset overlayAsset, Context context) {
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), overlayAsset == null ? null : overlayAsset.uri.toString());
        AssetView overlayView = overlayAsset == null ? null : new AssetView(context, overlayAsset, _rendererFactory.rendererForAsset(article, overlayAsset), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        AssetView contentView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);
        AssetView viewportView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true), LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);
        return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, overlayView, contentView, viewportView, _signalFactory, -1);
    }
    
    private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset overlayAsset, Context context) {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        // The overlay is not used for HTML. The article's named anchor is read through
        // getAndResetNamedAnchor here, once per built view, and the article's trust flag is passed
        // on unchanged.
        return new HtmlAssetView(context, htmlAsset, LoadPriority.ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), article.isTrustedContent(), _signalFactory, _activityLifecycleService); 
    }
}
