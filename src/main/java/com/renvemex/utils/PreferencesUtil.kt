/*
 * Keeps a JSON list of FileItemInfo under the single key PREF_KEY_FILE_CACHE_INFO in a private
 * SharedPreferences file, and wraps typed reads and writes on that file. Cached entries are
 * matched to files by equal name and createdTime: the update methods copy matching entries into
 * scanned items through updateFromCache, and saveFileInfoToPref replaces or appends an entry. Each
 * call reopens the preferences through App.appContext, which must already be set, and each cache
 * operation re-parses the whole list.
 */
package com.renvemex.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvemex.App
import com.renvemex.config.ALog
import com.renvemex.model.FileItemInfo
import java.io.IOException
import java.security.GeneralSecurityException

class PreferencesUtil {
    companion object {
        private const val PREFS_FILE_NAME = "shared_prefs"
        /**
         * Null or empty input, no stored JSON and an empty cache all return without change. Every
         * pair is compared, n files against m entries, and each list item that matches is updated
         * in place.
         */
        fun updateAllFileInfoFromPref(fileInfoList: List<FileItemInfo>?) {
            if (fileInfoList == null || fileInfoList.isEmpty()) {
                return
            }
            val jsonText = getString("PREF_KEY_FILE_CACHE_INFO", "")
            if (TextUtils.isEmpty(jsonText)) return
            val type = object : TypeToken<ArrayList<FileItemInfo>>() {}.type
            val infoCacheList: ArrayList<FileItemInfo> = Gson().fromJson(jsonText, type)
            if (infoCacheList.isEmpty()) {
                return
            }
            for (infoCache in infoCacheList) {
                for (info in fileInfoList) {
                    if (info.name == infoCache.name && info.createdTime == infoCache.createdTime) {
                        info.updateFromCache(infoCache)
                    }
                }
            }
        }

        /**
         * The loop does not stop at a match, so if several cached entries share the name and time,
         * updateFromCache runs once for each, in cache order.
         */
        fun updateFileInfoFromPref(fileInfo: FileItemInfo?) {
            if (fileInfo == null) {
                return
            }
            val jsonText = getString("PREF_KEY_FILE_CACHE_INFO", "")
            if (TextUtils.isEmpty(jsonText)) return
            val type = object : TypeToken<ArrayList<FileItemInfo>>() {}.type
            val infoCacheList: ArrayList<FileItemInfo> = Gson().fromJson(jsonText, type)
            if (infoCacheList.isEmpty()) {
                return
            }
            for (infoCache in infoCacheList) {
                if (fileInfo.name == infoCache.name && fileInfo.createdTime == infoCache.createdTime) {
                    fileInfo.updateFromCache(infoCache)
                }
            }
        }

        fun saveFileInfoToPref(fileInfo: FileItemInfo) {
            val jsonText = getString("PREF_KEY_FILE_CACHE_INFO", "")
            // With no stored JSON the cache starts as a one-item list.
            if (TextUtils.isEmpty(jsonText)) {
                val cacheList = ArrayList<FileItemInfo>()
                cacheList.add(fileInfo)
                putPreference("PREF_KEY_FILE_CACHE_INFO", Gson().toJson(cacheList))
                return
            }
            val type = object : TypeToken<ArrayList<FileItemInfo>>() {}.type
            val infoCacheList: ArrayList<FileItemInfo> = Gson().fromJson(jsonText, type)

            // Replace the cached entry of the same file, or append a new one
            var exist = false
            // Only the first matching entry is replaced; the whole list is then serialized and
            // written back on every save.
            for (i in infoCacheList.indices) {
                val cache = infoCacheList[i]
                if (cache.name == fileInfo.name && cache.createdTime == fileInfo.createdTime) {
                    exist = true
                    infoCacheList[i] = fileInfo
                    break
                }
            }
            if (!exist) {
                infoCacheList.add(fileInfo)
            }
            putPreference("PREF_KEY_FILE_CACHE_INFO", Gson().toJson(infoCacheList))
        }

        private fun getPreferences(): SharedPreferences? {
            try {
                // Only GeneralSecurityException and IOException become null; a null App.appContext
                // throws at the !! instead.
                return App.appContext!!.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Returns false when preferences are unavailable, the value is null, or its type is not
         * String, Int, Boolean, Long or Float; otherwise it writes through the synchronous
         * commit() and returns true.
         */
        fun putPreference(itemName: String?, itemValue: Any?): Boolean {
            val sharedPrefs = getPreferences()
            if (sharedPrefs == null || itemValue == null) {
                return false
            }

            val editor = sharedPrefs.edit()
            if (itemValue is String) {
                editor.putString(itemName, itemValue)
            } else if (itemValue is Int) {
                editor.putInt(itemName, itemValue)
            } else if (itemValue is Boolean) {
                editor.putBoolean(itemName, itemValue)
            } else if (itemValue is Long) {
                editor.putLong(itemName, itemValue)
            } else if (itemValue is Float) {
                editor.putFloat(itemName, itemValue)
            } else {
                ALog.e(PreferencesUtil::class.java.simpleName, "error put Preference format")
                return false
            }
            editor.commit()
            return true
        }

        fun getInt(itemName: String?, defValue: Int): Int {
            val sharedPrefs = getPreferences() ?: return defValue
            return sharedPrefs.getInt(itemName, defValue)
        }

        /**
         * The default arrives as an Int and is widened, so getFloat("k", 3) yields 3.0 when the
         * key is absent or preferences cannot be opened.
         */
        fun getFloat(itemName: String?, defValue: Int): Float {
            val sharedPrefs = getPreferences() ?: return defValue.toFloat()
            return sharedPrefs.getFloat(itemName, defValue.toFloat())
        }

        fun getLong(itemName: String?, defValue: Long): Long {
            val sharedPrefs = getPreferences() ?: return defValue
            return sharedPrefs.getLong(itemName, defValue)
        }

        /**
         * The cache methods pass an empty default here and treat an empty result as no cache.
         */
        fun getString(itemName: String?, defValue: String?): String? {
            val sharedPrefs = getPreferences() ?: return defValue
            return sharedPrefs.getString(itemName, defValue)
        }

        fun getBoolean(itemName: String?, defValue: Boolean): Boolean {
            val sharedPrefs = getPreferences() ?: return defValue
            return sharedPrefs.getBoolean(itemName, defValue)
        }
    }
}
