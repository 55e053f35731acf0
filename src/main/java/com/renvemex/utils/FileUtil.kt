/*
 * Groups static helpers for local files: checking, deleting, copying and reading them, saving a
 * bitmap as PNG, sharing a file through a FileProvider URI, and turning byte counts into readable
 * sizes. The two loaders walk a directory tree through Commons IO and turn each matching file into
 * a FileItemInfo with name, length, path and a time from getLastModifiedTimeInMillis. The loaders
 * and the counter return nothing unless primary external storage is mounted.
 */
package com.renvemex.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.renvemex.config.ALog
import com.renvemex.model.FileItemInfo
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import org.apache.commons.io.FileUtils

class FileUtil {
    companion object {
        /**
         * A null reference, a path that does not exist and a zero-length file all count as empty,
         * so callers need no separate existence check.
         */
        fun isFileEmpty(file: File?): Boolean {
            return file == null || !file.exists() || file.length() <= 0
        }

        // On API 26+ the creation time is used instead of the last modified time
        private fun getLastModifiedTimeInMillis(file: File): Long {
            // Any failure while reading the time is printed and yields 0, so a listing never fails
            // over a timestamp; that 0 then becomes part of the name-and-time key the preference
            // cache matches on.
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getCreatedTimeFromBasicFileAttrs(file)
                } else file.lastModified()
            } catch (exception: Exception) {
                exception.printStackTrace()
                0
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        private fun getCreatedTimeFromBasicFileAttrs(file: File): Long {
            // java.nio.file is only available from API 26, hence the annotation and the version
            // check in the caller.
            val attrs = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
            return attrs.creationTime().toMillis()
        }

        /**
         * A missing path is a no-op, and the result of delete() is not reported to the caller.
         */
        fun deleteFileFromPath(path: String) {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }

        fun getUriFromFile(context: Context, path: String): Uri {
            val file = File(path)
            // The authority must match the provider declared for this app; FileProvider throws
            // IllegalArgumentException for a file outside the paths that provider shares.
            return FileProvider.getUriForFile(context, "com.renvemex.documentapp.filereader.provider", file)
        }

        @Throws(IOException::class)
        fun copy(src: File?, dst: File?) {
            // The source is opened before dst is touched, so a missing source throws
            // FileNotFoundException without creating directories or an empty target.
            val input: InputStream = FileInputStream(src)
            try {
                if (!dst!!.parentFile.exists()) dst.parentFile.mkdirs()
                if (!dst.exists()) dst.createNewFile()
                val out: OutputStream = FileOutputStream(dst)
                try {
                    // Transfer bytes from input to out
                    val buf = ByteArray(1024)
                    var len: Int
                    // read returns -1 at end of stream, ending the loop, and only the len bytes
                    // just read are written. The nested finally blocks close out first, then
                    // input, even if a write throws.
                    while (input.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)
                    }
                } finally {
                    out.close()
                }
            } finally {
                input.close()
            }
        }

        fun storeBitmap(bitmap: Bitmap, filePath: String): String {
            val file = File(filePath)
            // Missing parent directories are created before the stream opens; the quality value is
            // ignored for lossless PNG.
            file.parentFile.mkdirs()
            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // An IOException is only printed, so success is judged on disk: the path is returned
            // only if a non-empty file exists, otherwise an empty string.
            return if (file.exists() && file.length() > 0) {
                filePath
            } else ""
        }

        fun getTextFromTxtFile(file: File): String {
            var sb: StringBuilder? = null
            var br: BufferedReader? = null
            try {
                // readLine strips each line's terminator, and the loop below rejoins the lines
                // with the platform separator.
                br = BufferedReader(FileReader(file))
                sb = StringBuilder()
                var line: String?
                val separator = System.getProperty("line.separator")
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                    sb.append(separator)
                }
                // Drop the trailing separator
                if (sb.isNotEmpty()) {
                    sb.deleteCharAt(sb.length - 1)
                }
            } catch (e: FileNotFoundException) {
                // An IOException during reading leaves sb set, so the text read up to that point
                // is still returned.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                br?.close()
            }
            // A file that cannot be opened gives "".
            return sb?.toString() ?: ""
        }

        fun countFilesFrom(fileDir: File): Int {
            val state = Environment.getExternalStorageState()
            var count = 0
            if (Environment.MEDIA_MOUNTED == state) {
                // Counts only the direct entries of fileDir, files and subfolders alike; list() is
                // null when fileDir is not a readable directory, giving 0. Example: two files and
                // one subfolder give 3.
                if (fileDir.list() != null) {
                    val files = fileDir.list()
                    count = files.size
                }
            }
            return count
        }

        fun loadFilesFrom(fileDir: File, extensions: Array<String>): MutableList<FileItemInfo> {
            val filesList = ArrayList<File>()
            val fileItems: MutableList<FileItemInfo> = ArrayList()
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                try {
                    // The third argument makes the search recursive; Commons IO expects extensions
                    // without the leading dot, e.g. "pdf".
                    filesList.addAll(FileUtils.listFiles(fileDir, extensions, true))
                    for (foundFile in filesList) {
                        val fileItem = FileItemInfo()
                        fileItem.name = foundFile.name
                        fileItem.length = foundFile.length()
                        fileItem.path = foundFile.path
                        fileItem.createdTime = getLastModifiedTimeInMillis(foundFile)
                        fileItems.add(fileItem)
                    }
                } catch (ex: Exception) {
                    // The exception is logged and whatever was already added is returned, so the
                    // result may be partial or empty instead of an error.
                    ALog.e("loadFilesFrom", "File error: " + ex.message)
                }
            }
            return fileItems
        }

        fun loadFilesFromExternalStorageBy(context: Context, extensions: Array<String>): List<FileItemInfo> {
            val filesList = ArrayList<File>()
            val fileItems: MutableList<FileItemInfo> = ArrayList()
            // Same mapping as loadFilesFrom, rooted at the primary external storage directory.
            val file = Environment.getExternalStorageDirectory()
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                try {
                    filesList.addAll(FileUtils.listFiles(file, extensions, true))
                    for (foundFile in filesList) {
                        val fileItem = FileItemInfo()
                        fileItem.name = foundFile.name
                        fileItem.length = foundFile.length()
                        fileItem.path = foundFile.path
                        fileItem.createdTime = getLastModifiedTimeInMillis(foundFile)

                        fileItems.add(fileItem)
                    }
                } catch (ex: Exception) {
                    ALog.e("loadFilesFromExternalStorageBy", "File error: " + ex.message)
                }
            }
            return fileItems
        }

        fun convertFileSizeToString(file: File): String {
            if (file.exists() && file.length() > 0) {
                // Divides by 1024 step by step and returns at the first unit whose value is below
                // 1, formatted with two decimals in the default locale. Example: 1536 bytes gives
                // kiloBytes 1.5 and megaBytes about 0.0015, so "1.50 KB". A missing or empty file
                // gives an empty string.
                val KB = 1024
                val bytes = file.length().toDouble()
                val kiloBytes = bytes / KB

                if (kiloBytes < 1) {
                    return String.format("%.2f", bytes) + " B"
                }

                val megaBytes = kiloBytes / KB

                if (megaBytes < 1) {
                    return String.format("%.2f", kiloBytes) + " KB"
                }

                val gigaBytes = megaBytes / KB

                if (gigaBytes < 1) {
                    return String.format("%.2f", megaBytes) + " MB"
                }

                val teraBytes = gigaBytes / KB

                if (teraBytes < 1) {
                    return String.format("%.2f", gigaBytes) + " GB"
                }

                return String.format("%.2f", teraBytes) + " TB"
            }
            return ""
        }

        /**
         * Same scaling on a raw length; zero or negative gives an empty string. Example: 5,242,880
         * gives 5120 KB, then 5.0 MB, then under 1 GB, so "5.00 MB".
         */
        fun convertFileSizeToString(length: Long): String {
            if (length > 0) {
                val KB = 1024
                val bytes = length.toDouble()
                val kiloBytes = bytes / KB

                if (kiloBytes < 1) {
                    return String.format("%.2f", bytes) + " B"
                }

                val megaBytes = kiloBytes / KB

                if (megaBytes < 1) {
                    return String.format("%.2f", kiloBytes) + " KB"
                }

                val gigaBytes = megaBytes / KB

                if (gigaBytes < 1) {
                    return String.format("%.2f", megaBytes) + " MB"
                }

                val teraBytes = gigaBytes / KB

                if (teraBytes < 1) {
                    return String.format("%.2f", gigaBytes) + " GB"
                }

                return String.format("%.2f", teraBytes) + " TB"
            }
            return ""
        }
    }
}
