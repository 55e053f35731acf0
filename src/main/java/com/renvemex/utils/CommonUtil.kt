/*
 * Helpers for opening the store listing, building an ad request and handing an image to the
 * crop-and-draw editor. takeScreenShotAndGotoImageEditor draws the window into a bitmap, stores it
 * through FileUtil and, if a path comes back, passes it on to gotoImageEditor, which then starts
 * the editor activity.
 */
package com.renvemex.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle

import com.google.android.gms.ads.AdRequest
import com.renvemex.ui.imageeditor.CropAndDrawImageActivity
import com.renvemex.widget.imagecropper.CropImageOptions

class CommonUtil {
    companion object {
        val adRequestForTest: AdRequest
            get() = AdRequest.Builder().build()

        fun openAppOnStore(context: Context) {
            val packageName = context.packageName
            try {
                // The market: scheme needs the store app; without a handler the same listing is
                // opened as a web page.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }

        /**
         * The editor reads the opened file and the flag (2 hides delete) from the preferences, and
         * its source uri and crop options from the extra bundle.
         */
        fun gotoImageEditor(context: Context, path: String, flag: Int) {
            PreferencesUtil.putPreference("OPENING_SCREEN_SHOT_FILE_PATH", path)
            PreferencesUtil.putPreference("FLAG_EDITOR_IMAGE", flag)
            val bundle = Bundle()
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", CropImageOptions())
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", FileUtil.getUriFromFile(context, path))
            val intent = Intent(context, CropAndDrawImageActivity::class.java)
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
            context.startActivity(intent)
        }

        fun takeScreenShotAndGotoImageEditor(activity: Activity, path: String, flag: Int) {
            val view = activity.window.decorView
            // The bitmap matches the decor view's current size, so this must run after layout; a
            // zero width or height makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val storedPath = FileUtil.storeBitmap(bitmap, path)
            // An empty string from storeBitmap is taken as a failed save, and the editor is not
            // opened.
            if (storedPath.isNotEmpty()) {
                gotoImageEditor(activity, storedPath, flag)
            }
        }
    }
}
