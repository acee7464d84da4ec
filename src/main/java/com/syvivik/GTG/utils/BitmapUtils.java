/*
 * Builds BitmapFactory options for decoding into a reused bitmap.
 */
package com.syvivik.GTG.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapUtils
{
    @Inject
    public BitmapUtils()
    {
    }

    /**
     * Decode options that decode into the given bitmap (none when null) at the given sample size,
     * giving a mutable bitmap that can be reused in turn.
     */
    public Options createOptionsToRecycle(Bitmap bitmap, int inSampleSize)
    {
        Options options = new Options();
        options.inBitmap = bitmap;
        // The decoder shrinks each side by this factor, so 4 turns a 2000x1000 image into 500x250.
        options.inSampleSize = inSampleSize;
        options.inMutable = true;
        // Matches the reused bitmap's config; with no bitmap, ARGB_8888 is used.
        options.inPreferredConfig = bitmap != null ? bitmap.getConfig() : Config.ARGB_8888;
        return options;
    }
}
