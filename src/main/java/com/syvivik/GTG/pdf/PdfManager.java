/*
 * Renders PDF pages one call at a time into a single reused bitmap, which is reallocated only when
 * the requested size changes. Because renderPage is synchronized, the returned buffer stays valid
 * only while the caller holds the manager's monitor.
 */
package com.syvivik.GTG.pdf;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.PdfAsset;
import com.syvivik.GTG.standin.PdfPageRenderer;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders the pages of PDF assets through the PDF page renderer, one at a time, into a render
 * buffer it keeps.
 */
@Singleton
public class PdfManager
{
    /**
     * Sized to the last request; at ARGB_8888 it takes width times height times 4 bytes, so
     * 1000x1500 needs 6,000,000.
     */
    private Bitmap _renderBuffer;

    @Inject
    public PdfManager()
    {
    }

    /**
     * Renders the asset's page at the given size. The bitmap returned is the manager's buffer,
     * overwritten by the next render: callers copy it while holding the manager's lock.
     */
    public synchronized Bitmap renderPage(PdfAsset asset, int width, int height) throws IOException
    {
        PdfPageRenderer document = PdfPageRenderer.open(asset.uri.getPath());
        if (_renderBuffer == null || _renderBuffer.getWidth() != width || _renderBuffer.getHeight() != height)
        {
            // Recycling frees the old pixels at once, so any bitmap handed out before this call
            // can no longer be drawn.
            if (_renderBuffer != null)
                _renderBuffer.recycle();
            _renderBuffer = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        }
        document.renderPage(_renderBuffer);
        DpsLog.v(DpsLogCategory.PDF, "PdfManager.renderPage %s at %dx%d", asset.uri, width, height);
        return _renderBuffer;
    }
}
