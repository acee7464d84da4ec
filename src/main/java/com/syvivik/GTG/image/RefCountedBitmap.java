/*
 * Wraps one bitmap with a reference count and its decode options. When release brings the count to
 * zero, the bitmap goes back to its BitmapPool.
 */
package com.syvivik.GTG.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

/**
 * A bitmap shared by reference count. It starts with one reference; when the last one is released
 * the bitmap goes back to the pool that counted it.
 */
public class RefCountedBitmap
{
    private final BitmapPool _pool;
    private final Bitmap _bitmap;
    private Options _options;
    /**
     * Starts at one for the creator or the pool's caller; retain adds one for each extra holder.
     */
    private int _refCount = 1;

    RefCountedBitmap(BitmapPool pool, Bitmap bitmap, Options options)
    {
        _pool = pool;
        _bitmap = bitmap;
        _options = options;
    }

    public Bitmap getBitmap()
    {
        return _bitmap;
    }

    /** The options the pixels were decoded with, or null when they were drawn. */
    public Options getOptions()
    {
        return _options;
    }

    public void setOptions(Options options)
    {
        _options = options;
    }

    public synchronized void retain()
    {
        _refCount++;
    }

    public void release()
    {
        boolean last;
        synchronized (this)
        {
            // Only the decrement is locked. onReleased takes the pool's lock, and the pool calls
            // reset while holding that lock, so holding both locks here could deadlock.
            last = --_refCount == 0;
        }
        if (last)
            _pool.onReleased(this);
    }

    /** Called by the pool when it hands the bitmap out again. */
    synchronized void reset()
    {
        _refCount = 1;
        _options = null;
    }
}
