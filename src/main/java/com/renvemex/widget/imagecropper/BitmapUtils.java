/*
 * Compresses a bitmap into a uri through the content resolver, opened in truncating write mode so
 * that a shorter image leaves none of the old bytes behind.
 */
package com.renvemex.widget.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {
    private BitmapUtils() {}

    /** Compresses the bitmap into the uri, replacing what was there. */
    public static void writeBitmapToUri(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality)
        throws FileNotFoundException {
        OutputStream out = context.getContentResolver().openOutputStream(uri, "wt");
        // openOutputStream can return null; that case is reported as a FileNotFoundException
        // naming the uri.
        if (out == null) throw new FileNotFoundException(String.valueOf(uri));
        try {
            bitmap.compress(format, quality, out);
        } finally {
            // A failure on close is swallowed, so it cannot replace an exception thrown by
            // compress.
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
