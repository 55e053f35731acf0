package com.renvemex.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object RealPathUtil {
    /**
     * A file uri gives its path; a content uri the path its provider reports in the data column,
     * or null when it reports none.
     */
    fun getRealPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, true)) {
            return uri.path
        }
        if ("content".equals(uri.scheme, true)) {
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0 && it.moveToFirst()) {
                        return it.getString(index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
