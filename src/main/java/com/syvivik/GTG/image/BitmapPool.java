/*
 * Pools bitmaps under one lock. getBitmap reuses a free bitmap of matching size and config or
 * creates a new one, and refCountBitmap and refCountPdfBitmap count bitmaps made elsewhere.
 * RefCountedBitmap.release calls onReleased when the last reference goes. track adds every counted
 * bitmap's allocation to _allocatedBytes, and free takes it off and recycles the bitmap. Released
 * mutable bitmaps wait in _freeBitmaps, still counted, until reuse, drain or releaseResources.
 */
package com.syvivik.GTG.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.Dimension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Counts the bitmaps in use and keeps the released ones. A released mutable bitmap serves the next
 * request of the same size and config; all bitmaps together stay within a share of the VM's memory.
 */
@Singleton
public class BitmapPool
{
    /** The pool may hold up to 1 / MEMORY_SHARE of the VM's maximum memory. */
    private static final int MEMORY_SHARE = 4;

    /**
     * Holds released bitmaps that are still counted in _allocatedBytes and ready for reuse; they
     * are searched in order and the first match wins.
     */
    private final List<RefCountedBitmap> _freeBitmaps = new ArrayList<RefCountedBitmap>();
    private final Set<RefCountedBitmap> _usedBitmaps = new HashSet<RefCountedBitmap>();
    private final long _maxBytes;
    private long _allocatedBytes = 0;

    @Inject
    public BitmapPool()
    {
        // A VM maximum of 256 MiB gives the pool a limit of 64 MiB.
        _maxBytes = Runtime.getRuntime().maxMemory() / MEMORY_SHARE;
    }

    /**
     * Returns a bitmap of the given size and config with one reference: a free one unless
     * forceNew, else a new one. Returns null when the memory left to the pool is too small even
     * after draining it.
     */
    public synchronized RefCountedBitmap getBitmap(Dimension size, Config config, boolean forceNew)
    {
        if (!forceNew)
        {
            for (Iterator<RefCountedBitmap> it = _freeBitmaps.iterator(); it.hasNext(); )
            {
                RefCountedBitmap refCountedBitmap = it.next();
                Bitmap bitmap = refCountedBitmap.getBitmap();
                // Only an exact match serves, so a free 1024x768 bitmap does not serve a 512x384
                // request.
                if (bitmap.getWidth() == size.width && bitmap.getHeight() == size.height && bitmap.getConfig() == config)
                {
                    it.remove();
                    // reset gives the reused bitmap a count of one and drops its old decode
                    // options. Its bytes stay counted because they were never freed.
                    refCountedBitmap.reset();
                    _usedBitmaps.add(refCountedBitmap);
                    return refCountedBitmap;
                }
            }
        }

        // This check estimates width times height times bytes per pixel, while track counts the
        // bitmap's actual allocation; 1024x768 in ARGB_8888 is estimated at 3,145,728 bytes.
        if (!canCreateBitmap(size.width, size.height, config))
        {
            // The pool drains only when needed, and then completely: every free bitmap is
            // recycled, whatever its size.
            drain();
            if (!canCreateBitmap(size.width, size.height, config))
            {
                DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapPool.getBitmap no memory left for %s", size);
                return null;
            }
        }
        return track(new RefCountedBitmap(this, Bitmap.createBitmap(size.width, size.height, config), null));
    }

    /** Counts a bitmap made elsewhere; null gives null. */
    public synchronized RefCountedBitmap refCountBitmap(Bitmap bitmap, Options options)
    {
        // Neither this method nor refCountPdfBitmap checks the limit, so bitmaps counted this way
        // can lift _allocatedBytes past _maxBytes. After that, canCreateBitmap refuses until
        // enough bitmaps are freed.
        return bitmap == null ? null : track(new RefCountedBitmap(this, bitmap, options));
    }

    public synchronized RefCountedPdfBitmap refCountPdfBitmap(Bitmap bitmap, Options options)
    {
        return bitmap == null ? null : track(new RefCountedPdfBitmap(this, bitmap, options));
    }

    /** Whether a bitmap of this size fits in the memory left to the pool. */
    public synchronized boolean canCreateBitmap(int width, int height, Config config)
    {
        // The cast to long before multiplying keeps large sizes from overflowing int: 40000 by
        // 40000 at 4 bytes is 6.4 billion.
        return _allocatedBytes + (long) width * height * bytesPerPixel(config) <= _maxBytes;
    }

    /** Frees the bitmaps nobody holds. */
    public synchronized void drain()
    {
        for (RefCountedBitmap refCountedBitmap : _freeBitmaps)
            free(refCountedBitmap);
        _freeBitmaps.clear();
    }

    /**
     * Frees the free bitmaps; once the views are destroyed, also the ones still counted, which are
     * then no longer pooled when released.
     */
    public synchronized void releaseResources(boolean destroyed)
    {
        drain();
        if (destroyed)
        {
            // Bitmaps that are still held are recycled now. Their later release finds them gone
            // from _usedBitmaps and returns early, so their bytes are not subtracted twice.
            for (RefCountedBitmap refCountedBitmap : _usedBitmaps)
                free(refCountedBitmap);
            _usedBitmaps.clear();
        }
    }

    synchronized void onReleased(RefCountedBitmap refCountedBitmap)
    {
        if (!_usedBitmaps.remove(refCountedBitmap))
            return;
        Bitmap bitmap = refCountedBitmap.getBitmap();
        // An immutable or recycled bitmap cannot be drawn into again, so only a mutable, live
        // bitmap is kept for reuse.
        if (bitmap.isMutable() && !bitmap.isRecycled())
            _freeBitmaps.add(refCountedBitmap);
        else
            free(refCountedBitmap);
    }

    private <T extends RefCountedBitmap> T track(T refCountedBitmap)
    {
        _allocatedBytes += refCountedBitmap.getBitmap().getAllocationByteCount();
        _usedBitmaps.add(refCountedBitmap);
        return refCountedBitmap;
    }

    private void free(RefCountedBitmap refCountedBitmap)
    {
        Bitmap bitmap = refCountedBitmap.getBitmap();
        _allocatedBytes -= bitmap.getAllocationByteCount();
        bitmap.recycle();
    }

    private static int bytesPerPixel(Config config)
    {
        switch (config)
        {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            default:
                // ARGB_8888 and any config not listed count as 4 bytes per pixel.
                return 4;
        }
    }
}
