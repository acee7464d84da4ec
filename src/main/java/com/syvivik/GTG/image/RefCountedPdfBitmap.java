/*
 * Marks a counted bitmap as a rendered PDF page; BitmapPool.refCountPdfBitmap creates it.
 */
package com.syvivik.GTG.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

/**
 * A reference-counted bitmap holding a rendered PDF page.
 */
public class RefCountedPdfBitmap extends RefCountedBitmap
{
    RefCountedPdfBitmap(BitmapPool pool, Bitmap bitmap, Options options)
    {
        super(pool, bitmap, options);
    }
}
