/*
 * Reports a bitmap load's result: the bitmap, or an error text.
 */
package com.renvemex.widget.imagecropper;

import android.graphics.Bitmap;

public interface OnLoadBitmapFromUriComplete {
    void onSuccess(Bitmap bitmap);

    void onFailed(String error);
}
