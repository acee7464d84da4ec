/*
 * Covers the app's BitmapFactory: subsampling oversize images, returning null for undecodable
 * input, and reusing released bitmaps through BitmapPool until it is drained. png and pngFile
 * build solid-colour test images that other tests also use.
 */
package com.syvivik.GTG.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syvivik.GTG.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapFactoryTest {

    public static byte[] png(int width, int height, int color) {
        // The bitmap is filled with one colour, so any pixel read back identifies which image was
        // decoded.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static File pngFile(String name, int width, int height, int color) throws Exception {
        // Writes into the cache directory, replacing any file of the same name.
        File file = new File(MainApplication.getAppContext().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(png(width, height, color));
        out.close();
        return file;
    }

    private final BitmapFactory _factory = MainApplication.getApplication().getApplicationGraph().get(BitmapFactory.class);

    @Test
    public void oversizeImageIsDecodedSubsampled() {
        // Only the width exceeds the limit, by 2. Halving gives inSampleSize 2 and a width of
        // (MAX_BITMAP_SIZE + 2) / 2, which equals MAX_BITMAP_SIZE / 2 + 1.
        byte[] data = png(BitmapFactory.MAX_BITMAP_SIZE + 2, 2, Color.GREEN);
        RefCountedBitmap decoded = _factory.decodeByteArray(data, 0, data.length);
        assertEquals(2, decoded.getOptions().inSampleSize);
        assertEquals(BitmapFactory.MAX_BITMAP_SIZE / 2 + 1, decoded.getBitmap().getWidth());
    }

    @Test
    public void missingFileOrUndecodableBytesDecodeToNull() throws Exception {
        // A missing file and eight zero bytes both yield null rather than an exception.
        assertNull(_factory.decodeFile(new File(MainApplication.getAppContext().getCacheDir(), "none.png").getPath()));
        assertNull(_factory.decodeByteArray(new byte[8], 0, 8));
    }

    @Test
    public void releasedBitmapServesTheNextDecodeOfItsSizeUntilDrained() throws Exception {
        RefCountedBitmap red = _factory.decodeFile(pngFile("red.png", 16, 8, Color.RED).getPath());
        Bitmap pooled = red.getBitmap();
        // Release hands the 16×8 bitmap back to the pool.
        red.release();

        RefCountedBitmap blue = _factory.decodeFile(pngFile("blue.png", 16, 8, Color.BLUE).getPath());
        // The next 16×8 decode reuses the very same object, and its pixels are overwritten blue.
        assertSame(pooled, blue.getBitmap());
        assertEquals(Color.BLUE, pooled.getPixel(3, 3));

        // The half-size copy keeps the colour.
        RefCountedBitmap half = _factory.createScaledBitmap(blue, 8, 4);
        assertEquals(Color.BLUE, half.getBitmap().getPixel(1, 1));

        blue.release();
        BitmapPool pool = MainApplication.getApplication().getApplicationGraph().get(BitmapPool.class);
        // Draining recycles pooled bitmaps. A 65536 × 65536 ARGB_8888 target is then out of reach.
        pool.drain();
        assertTrue(pooled.isRecycled());
        assertFalse(pool.canCreateBitmap(1 << 16, 1 << 16, Bitmap.Config.ARGB_8888));
        // Nothing to scale into when the pool has no room for the target.
        assertNull(_factory.createScaledBitmap(half, 1 << 16, 1 << 16));
    }
}
