package com.renvemex.config

import com.renvemex.documentapp.filereader.BuildConfig

object DebugConfig {
    // In debug builds no ads are requested or shown.
    val ENABLE_DEBUG: Boolean = BuildConfig.DEBUG
}
