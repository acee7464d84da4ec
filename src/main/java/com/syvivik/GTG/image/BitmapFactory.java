/*
 * Decodes images from files, byte arrays and folio assets into Android bitmaps, shrinking any
 * image whose longer side exceeds MAX_BITMAP_SIZE by a power-of-two sample size. Full-size decodes
 * borrow a bitmap of exactly the image's size from the shared BitmapPool and decode into it.
 * Sampled decodes allocate a fresh bitmap and hand it to the pool for reference counting. Every
 * pooled decode first reads only the image bounds, then picks the sample size and scaled
 * dimensions from them. The same pool supplies targets for scaled copies and PDF bitmap copies.
 */
package com.syvivik.GTG.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.content.MemoryManager;
import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.Asset;
import com.syvivik.GTG.foliomodel.Dimension;
import com.syvivik.GTG.foliomodel.Overlay;
import com.syvivik.GTG.folioview.model.FolioViewModel;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.utils.BitmapUtils;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.FileUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapFactory
{
    /**
     * Fixed once when the class loads, from the system display metrics, so later screen
     * configuration changes do not alter it.
     */
    public static final int MAX_BITMAP_SIZE = getMaxBitmapSize();

    /**
     * Static, so it is filled by the separate static injection rather than per instance.
     */
    @Inject static DeviceUtils _deviceUtils;
    @Inject FileUtils _fileUtils;
    @Inject SettingsService _settingService;
    @Inject BitmapUtils _bitmapUtils;
    @Inject BitmapPool _bitmapPool;
    @Inject FolioViewModel _model;
    @Inject MemoryManager _memoryManager;

    //------------------------------------------------------------------------------
    // Ctor
    //------------------------------------------------------------------------------
    @Inject
    public BitmapFactory()
    {
        // Pulls the injected fields from the application graph, so an instance made directly with
        // new also gets its collaborators; when the graph's adapter builds the object it assigns
        // them again after construction.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    //------------------------------------------------------------------------------
    // decode bitmap asset without bitmap Collection
    //------------------------------------------------------------------------------
    public Options decodeAssetWithoutBitmapPool(Article article, Overlay overlay, IContentLifecycle.LifecycleState state,
                                                Asset asset, Options options)
    {
        // Returns the options object with inBitmap set to the decoded bitmap, or to null when
        // decoding fails or runs out of memory, so a caller can pass the same options back to
        // decode the next asset into that bitmap.
        Bitmap bitmap = null;

        // We assemble here image custom options based on what we receive without operating in
        // bitmap pool collection
        if (options == null)
        {
            options = new Options();
            options.inMutable = true; // we'll reuse this bitmap later
            // Sized from the asset's recorded dimensions, so a 5000 by 3000 asset under a 2048
            // limit decodes at 1250 by 750.
            options.inSampleSize = getMinimumInSampleSize(asset.size);
        }
        else if (options.inBitmap != null)
        {
            // Reuse is kept only for a full-size decode into a bitmap of exactly the asset's size;
            // otherwise the old bitmap is recycled and dropped and the decode allocates a new one.
            // Options without an inBitmap are used as given, sample size included.
            if ((options.inSampleSize != 1) ||
                (asset.size.width != options.inBitmap.getWidth() ||
                asset.size.height != options.inBitmap.getHeight()))
            {
                options.inBitmap.recycle();
                options.inBitmap = null;
                options.inSampleSize = getMinimumInSampleSize(asset.size);
            }
        }

        // assembling from a file in a storage
		String path = asset.uri.getPath();
        try
        {
            // An OutOfMemoryError leaves bitmap null; a file that cannot be decoded also yields
            // null without throwing.
            bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
        }
        catch (OutOfMemoryError e)
        {
            // Signal the memory manager.
            _memoryManager.onOutOfMemory(overlay, state);
        }

        // Written even when null, so after a failed decode the caller's next call allocates a new
        // bitmap instead of reusing one.
        options.inBitmap = bitmap;

        return options;
    }

    //------------------------------------------------------------------------------
    // decode bitmap from file using minimum insample recycle
    //------------------------------------------------------------------------------
    public RefCountedBitmap decodeFile(String path)
    {
        // Normalized before both the bounds read and the full decode, so both open the same file.
        path = _fileUtils.normalizeUnicodeInFilePath(path);
        Dimension dimensions = getDimensions(path);
        // A missing or undecodable file has no size.
        if (dimensions.width <= 0 || dimensions.height <= 0)
        {
            DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeFile failed.");
            return null;
        }

        int inSampleSize = getMinimumInSampleSize(dimensions);
        Dimension inSampleDimension = getScaledDimensions(dimensions, inSampleSize);

        RefCountedBitmap refCountedBitmap;
        // Full-size images decode straight into a pooled ARGB_8888 bitmap of the same size; if the
        // pool returns null, no decode is tried and the method returns null.
        if (inSampleSize == 1)
        {
            // can recycle bitmap
            refCountedBitmap = _bitmapPool.getBitmap(inSampleDimension, Config.ARGB_8888, false);
            if (refCountedBitmap != null)
            {
                Options options = _bitmapUtils.createOptionsToRecycle(refCountedBitmap.getBitmap(), inSampleSize);
                Bitmap outBitmap = android.graphics.BitmapFactory.decodeFile(path, options);
                if (outBitmap != null && outBitmap == refCountedBitmap.getBitmap())
                {
                    // Only reuse Bitmap if it was actually used for decoding.
                    refCountedBitmap.setOptions(options);
                }
                else
                {
                    // Drops this method's reference to the pooled bitmap before reporting the
                    // failure as null.
                    refCountedBitmap.release();

                    // bitmap failed to load
                    refCountedBitmap = null;
                }
            }
        }
        else
        {
            // dont recycle not enough bitmaps
            Options options = _bitmapUtils.createOptionsToRecycle(null, inSampleSize);
            // Sampled images decode into a new bitmap of the reduced size, for example 1250 by 750
            // for a 5000 by 3000 file at sample size 4, and only then are registered with the
            // pool.
            Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
            refCountedBitmap = _bitmapPool.refCountBitmap(bitmap, options);
        }

        if (refCountedBitmap == null)
            DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeFile failed.");

        return refCountedBitmap;
    }

    //------------------------------------------------------------------------------
    // decode bitmap from byte array using minimum insample recycle
    //------------------------------------------------------------------------------
    public RefCountedBitmap decodeByteArray(byte[] byteArray, int offset, int length)
    {
        // Follows the same steps as decodeFile, reading both the bounds and the pixels from the
        // same offset and length of the array.
        Dimension dimensions = getDimensions(byteArray, offset, length);
        // Undecodable bytes have no size.
        if (dimensions.width <= 0 || dimensions.height <= 0)
        {
            DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeByteArray failed.");
            return null;
        }
        int inSampleSize = getMinimumInSampleSize(dimensions);
        Dimension inSampleDimension = getScaledDimensions(dimensions, inSampleSize);

        RefCountedBitmap refCountedBitmap;

        if(inSampleSize == 1)
        {
            // can recycle bitmap
            refCountedBitmap = _bitmapPool.getBitmap(inSampleDimension, Config.ARGB_8888, false);
            if (refCountedBitmap != null)
            {
                Options options = _bitmapUtils.createOptionsToRecycle(refCountedBitmap.getBitmap(), inSampleSize);

                Bitmap outBitmap = android.graphics.BitmapFactory.decodeByteArray(byteArray, offset, length, options);
                if (outBitmap != null && outBitmap == refCountedBitmap.getBitmap())
                {
                    // Only reuse Bitmap if it was actually used for decoding.
                    refCountedBitmap.setOptions(options);
                }
                else
                {
                    DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeByteArray failed.");
                    // As in decodeFile, a decode that did not land in the pooled bitmap gives that
                    // reference back and returns null.
                    refCountedBitmap.release();

                    // bitmap failed to load
                    refCountedBitmap = null;
                }
            }
        }
        else
        {
            // dont recycle not enough bitmaps
            Options options = _bitmapUtils.createOptionsToRecycle(null, inSampleSize);

            Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(byteArray, offset, length, options);
            // Registered with the pool even though it came from a fresh allocation, so the result
            // is reference-counted like a pooled one.
            refCountedBitmap = _bitmapPool.refCountBitmap(bitmap, options);
        }

        if (refCountedBitmap == null)
            DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.decodeByteArray failed.");

        return refCountedBitmap;
    }

    //------------------------------------------------------------------------------
	// gets the smallest power of 2 sample size that fits the dimension into MAX_BITMAP_SIZE
	//------------------------------------------------------------------------------
    public int getMinimumInSampleSize(Dimension dimension)
    {
        // the dimension exceeds the maxBitmapSize.
        if (dimension.width > MAX_BITMAP_SIZE || dimension.height > MAX_BITMAP_SIZE)
        {
            // use the larger of width and height.
            int size = (dimension.width > dimension.height) ?
                        (int) Math.ceil((double) dimension.width / MAX_BITMAP_SIZE):
                        (int) Math.ceil((double) dimension.height / MAX_BITMAP_SIZE);

            //calculate the nearest power of 2.
            // ex. 4 => 4    ex. 6 => 8   ex. 8 => 8
            size = (int) Math.ceil(Math.log(size) / Math.log(2));
            // The larger side decides because it needs the most shrinking. With a 2048 limit, a
            // 5000 by 3000 image gives ceil(5000/2048) = 3, then ceil(log2 3) = 2, so the sample
            // size is 4. A side exactly equal to the limit is not over it and keeps sample size 1.
            size = (int) Math.pow(2, size);

            return size;
        }
        else
        {
            // 1 means decode at full size; only in this case do the decode methods borrow bitmaps
            // from the pool.
            return 1;
        }
    }

    //------------------------------------------------------------------------------
    // divides the dimension by the sample size
    //------------------------------------------------------------------------------
    public Dimension getScaledDimensions(Dimension original, int inSampleSize)
    {
        // Zero or negative sizes are rejected; size 1 returns the caller's own Dimension object
        // rather than a new one.
        if (inSampleSize < 1)
            throw new IllegalArgumentException("inSample size must be greater than 0");

        // Integer division truncates, so 4097 by 3 at sample size 2 gives 2048 by 1.
        Dimension scaled;
        if (inSampleSize == 1)
            scaled = original;
        else
            scaled = new Dimension(original.width / inSampleSize, original.height / inSampleSize);

        return scaled;
    }

    //------------------------------------------------------------------------------
    // bitmap native scaling
    //------------------------------------------------------------------------------
    public RefCountedBitmap createScaledBitmap(RefCountedBitmap refSrc, int newWidth, int newHeight)
    {
        // refSrc is only read here; it is neither released nor recycled, whatever the outcome.
        Bitmap src = refSrc.getBitmap();
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // The caller gets back the very object it passed in, with no added reference.
        if (newWidth == srcWidth && newHeight == srcHeight)
        {
            // nothing to scale
            return refSrc;
        }

        RefCountedBitmap refDst = _bitmapPool.getBitmap(new Dimension(newWidth, newHeight), Config.ARGB_8888, false);
        // The pool returns null when it has no room for the target; then nothing is scaled.
        if (refDst == null)
            return null;

        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        paint.setFilterBitmap(true); // filtering = smoothing = better scaling
        canvas.setBitmap(refDst.getBitmap());
        // A null source rectangle takes the whole source, and the destination rectangle stretches
        // it to fill the new size, so the aspect ratio changes when the new size has a different
        // shape.
        canvas.drawBitmap(src, null, new Rect(0, 0, newWidth, newHeight), paint);
        // Cleared because this bitmap was drawn into, not decoded, so no decode options describe
        // it.
        refDst.setOptions(null);

        return refDst;
    }

    //------------------------------------------------------------------------------
    // copy and create RefCountedPdfBitmap
    //------------------------------------------------------------------------------
    public RefCountedPdfBitmap copyAndCreateRefCountedPdfBitmap(Bitmap bitmap)
    {
        // A null input returns null without touching the pool.
        if (bitmap != null)
        {
            // Drain the pool if it can't create a bitmap of this size.
            if (!_bitmapPool.canCreateBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()))
                _bitmapPool.drain();

            // The caller's bitmap is copied rather than adopted and stays the caller's; the copy
            // keeps its config and mutability.
            bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
            // Sample size 1 because the copy has the source's full size.
            Options options = _bitmapUtils.createOptionsToRecycle(bitmap, 1);
            return _bitmapPool.refCountPdfBitmap(bitmap, options);
        }
        else
            return null;
    }

    //------------------------------------------------------------------------------
    // send up request to release all the loaded resources.
    //------------------------------------------------------------------------------
    public void releaseResources(boolean destroyed)
    {
        _bitmapPool.releaseResources(destroyed);
    }

    //------------------------------------------------------------------------------
	// decodes only the bounds of a bitmap to find out its dimension
	//------------------------------------------------------------------------------
	private Dimension getDimensions(String path)
	{
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels; for a missing
		// or unreadable file they are -1, which the callers' size check turns into a null result.
		Options options = new Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(path, options);

		return new Dimension(options.outWidth, options.outHeight);
	}

    //------------------------------------------------------------------------------
    // decodes only the bounds of a bitmap to find out its dimension
    //------------------------------------------------------------------------------
    private Dimension getDimensions(byte[] byteArray, int offset, int length)
    {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(byteArray, offset, length, options);

        return new Dimension(options.outWidth, options.outHeight);
    }

    //------------------------------------------------------------------------------
    // returns max bitmap size depending on screen size
    //------------------------------------------------------------------------------
    private static int getMaxBitmapSize()
    {
        // A longest screen side up to 2048 keeps 2048, and a side from 2049 to 4096 gets 4096.
        // Anything larger is logged as unsupported but still capped at 4096. A 1920 by 1080 screen
        // gives 2048; 2560 by 1600 gives 4096.
        final int MAX_WIDTH_LORES = 2048;
        final int MAX_WIDTH_HIRES = 4096;
        int maxBitmapSize = MAX_WIDTH_LORES;

        // Resources.getSystem() needs no Context, which lets this run from the static initializer;
        // taking the longer side gives the same result in either orientation.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int maxScreenResolution = Math.max(screenWidth, screenHeight);
        if (maxScreenResolution > MAX_WIDTH_LORES)
        {
            if (maxScreenResolution <= MAX_WIDTH_HIRES)
            {
                maxBitmapSize = MAX_WIDTH_HIRES;
            }
            else // maxScreenResolution > MAX_WIDTH_HIRES
            {
                DpsLog.e(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.getMaxBitmapSize NOT SUPPORTED(%d)", maxScreenResolution);
                maxBitmapSize = MAX_WIDTH_HIRES;
            }
        }

        DpsLog.v(DpsLogCategory.BITMAP_POOLING, "BitmapFactory.getMaxBitmapSize = %d", maxBitmapSize);

        return maxBitmapSize;
    }


}
