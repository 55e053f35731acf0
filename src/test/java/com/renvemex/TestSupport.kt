package com.renvemex

import android.Manifest
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** What the device gives the app: mounted shared storage and, when the user grants it, the storage permission. */
fun mountStorage(grant: Boolean = true): File {
    // FileProvider caches the storage roots of the first test for the whole run; each test has its own.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    if (grant) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    return Environment.getExternalStorageDirectory()
}

fun writeFile(name: String, text: String, dir: File = Environment.getExternalStorageDirectory()): File {
    val file = File(dir, name)
    file.parentFile!!.mkdirs()
    file.writeText(text)
    return file
}

/** Runs the main looper, and lets background work go on, until the condition holds. */
fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met in $timeoutMs ms")
}
