package com.renvemex.model

import android.os.Environment
import com.renvemex.App
import com.renvemex.documentapp.filereader.R
import java.io.File

class Constants {
    companion object {
        val EXTENSIONS_DOC_FILE = arrayOf("txt", "pdf", "ppt", "pptx", "doc", "docx", "xls", "xlsx")
        val EXTENSIONS_SCREENSHOT_FILE = arrayOf("png", "jpg", "jpeg", "webp")

        // The app's own folder on shared storage, where edited screenshots are saved.
        val SCREENSHOT_FOLDER_PATH: File
            get() = File(Environment.getExternalStorageDirectory(), "DocumentReader")

        // The PDF reader's snap, kept out of the screenshots folder until the user saves it.
        val SNAP_SCREEN_FILE_PATH: String
            get() = File(App.context.cacheDir, "snap_screen.png").path

        /**
         * Maps a home category title to its extensions. Screenshot, Favourite and Recent have none
         * of their own.
         */
        fun getExtensions(typeList: String): Array<String> {
            val context = App.context
            return when (typeList) {
                context.getString(R.string.main_item_title_all),
                context.getString(R.string.app_name) -> EXTENSIONS_DOC_FILE
                context.getString(R.string.main_item_title_pdf) -> arrayOf("pdf")
                context.getString(R.string.main_item_title_word) -> arrayOf("doc", "docx")
                context.getString(R.string.main_item_title_powerpoint) -> arrayOf("ppt", "pptx")
                context.getString(R.string.main_item_title_excel) -> arrayOf("xls", "xlsx")
                context.getString(R.string.main_item_title_text) -> arrayOf("txt")
                else -> arrayOf()
            }
        }
    }
}
