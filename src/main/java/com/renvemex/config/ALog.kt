/*
 * Forwards error, info and debug messages unchanged to android.util.Log.
 */
package com.renvemex.config

import android.util.Log

object ALog {
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
