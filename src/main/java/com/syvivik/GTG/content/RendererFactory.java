/*
 * Builds Renderer callbacks that capture an article and an asset and produce a reference-counted
 * bitmap when called with a view size. Raster renderers decode the file at the uri's path and turn
 * a failed decode into IOException. PDF renderers work out a target size from the asset, the view
 * and the resolution flag, then render the page through the injected PdfManager under its lock and
 * copy the result into a reference-counted bitmap.
 */
package com.syvivik.GTG.content;

import com.syvivik.GTG.foliomodel.Dimension;
import com.syvivik.GTG.foliomodel.PdfAsset;
import com.syvivik.GTG.foliomodel.RasterAsset;
import com.syvivik.GTG.image.BitmapFactory;
import com.syvivik.GTG.image.RefCountedBitmap;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.pdf.PdfManager;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers that turn an article's assets into bitmaps.
 */
@Singleton
public class RendererFactory
{
    /** Renders an asset; called off the main thread with the size of the view that shows it. */
    public interface Renderer
    {
        RefCountedBitmap render(int viewWidth, int viewHeight) throws IOException;
    }

    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;

    @Inject
    public RendererFactory()
    {
    }

    /** Decodes the raster file, subsampled when it is larger than a bitmap may be. */
    public Renderer rendererForAsset(final Article article, final RasterAsset asset)
    {
        return new Renderer()
        {
            @Override
            public RefCountedBitmap render(int viewWidth, int viewHeight) throws IOException
            {
                RefCountedBitmap bitmap = _bitmapFactory.decodeFile(asset.uri.getPath());
                // A null decode becomes an IOException naming the asset's uri and the article id.
                if (bitmap == null)
                    throw new IOException("Cannot decode " + asset.uri + " of article " + article.getId());
                return bitmap;
            }
        };
    }

    /**
     * Renders the PDF page at the asset's size, or for the viewport layer at the size that fits the
     * view; at half that size when lowResolution. Either is kept within the largest bitmap size.
     */
    public Renderer rendererForPdfAsset(final Article article, final PdfAsset asset, final boolean lowResolution, final boolean viewport)
    {
        return new Renderer()
        {
            @Override
            public RefCountedBitmap render(int viewWidth, int viewHeight) throws IOException
            {
                Dimension size = asset.size;
                // Fits the page inside the view, keeping its aspect: a 1000x2000 page in a 500x500
                // view scales by 0.25 to 250x500. A zero view size skips the fit, and Math.max
                // keeps each side at least 1, so a 3000x10 page in a 100x100 view becomes 100x1.
                if (viewport && viewWidth > 0 && viewHeight > 0)
                {
                    float scale = Math.min((float) viewWidth / size.width, (float) viewHeight / size.height);
                    size = new Dimension(Math.max(1, Math.round(size.width * scale)), Math.max(1, Math.round(size.height * scale)));
                }
                // The low-resolution flag doubles whatever minimum sample size the factory
                // requires for this size.
                int inSampleSize = _bitmapFactory.getMinimumInSampleSize(size) * (lowResolution ? 2 : 1);
                size = _bitmapFactory.getScaledDimensions(size, inSampleSize);
                // Every PDF renderer from this factory locks the same PdfManager, so only one of
                // them renders a page at a time.
                synchronized (_pdfManager)
                {
                    return _bitmapFactory.copyAndCreateRefCountedPdfBitmap(_pdfManager.renderPage(asset, size.width, size.height));
                }
            }
        };
    }
}
