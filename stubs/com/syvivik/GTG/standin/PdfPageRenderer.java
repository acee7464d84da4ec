// Stand-in for the native PDF page renderer (a C library reached through JNI) that draws PDF
// pages into bitmaps. It reads the page size from the file's first /MediaBox and draws the page as
// a blank white sheet of that shape; it draws none of the page's content.
package com.syvivik.GTG.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfPageRenderer
{
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final float _pageWidth;
    private final float _pageHeight;

    private PdfPageRenderer(float pageWidth, float pageHeight)
    {
        _pageWidth = pageWidth;
        _pageHeight = pageHeight;
    }

    /** Opens a PDF file; fails when it is not a PDF or gives no page size. */
    public static PdfPageRenderer open(String path) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-"))
            throw new IOException("Not a PDF file: " + path);
        Matcher box = MEDIA_BOX.matcher(text);
        if (!box.find())
            throw new IOException("No page size in " + path);
        float width = Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        float height = Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
        return new PdfPageRenderer(width, height);
    }

    /** Draws the page, fitted and centred, into the bitmap. */
    public void renderPage(Bitmap target)
    {
        target.eraseColor(Color.TRANSPARENT);
        float scale = Math.min(target.getWidth() / _pageWidth, target.getHeight() / _pageHeight);
        float left = (target.getWidth() - _pageWidth * scale) / 2;
        float top = (target.getHeight() - _pageHeight * scale) / 2;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(target).drawRect(new RectF(left, top, left + _pageWidth * scale, top + _pageHeight * scale), paint);
    }
}
