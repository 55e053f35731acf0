package com.renvemex.model

import com.renvemex.base.BaseItem
import java.io.Serializable

/**
 * One scanned document. PreferencesUtil caches it as JSON, keyed by name and createdTime.
 */
class FileItemInfo : BaseItem(), Serializable {
    var name: String = ""
    var path: String = ""
    var length: Long = 0
    var createdTime: Long = 0
    var accessedTime: Long = 0
    var isFavourite: Boolean = false
    var gotoPage: Int = 0
    var itemType: String = "FILE"

    /**
     * Copies the state the user gave this file: favourite, last opening time and page.
     */
    fun updateFromCache(cache: FileItemInfo) {
        isFavourite = cache.isFavourite
        accessedTime = cache.accessedTime
        gotoPage = cache.gotoPage
    }
}
