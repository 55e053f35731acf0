package com.renvemex

import android.graphics.Bitmap
import android.graphics.Canvas
import com.renvemex.ui.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (mvn test -Dtest=AppStart -Ddocs=DIR), not part of the test run: the
 * host's part of starting the app. It copies DIR's documents into shared storage, grants the
 * storage permission, launches the launcher activity, follows it to the screen it opens and saves
 * a PNG of that screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val storage = mountStorage()
        System.getProperty("docs")?.let { File(it).copyRecursively(File(storage, File(it).name), true) }
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(android.app.Activity::class.java), launch).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().visible().get()
        waitUntil { home.adapter.getItemAt(0)!!.itemCount > 0 || System.getProperty("docs") == null }
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png").absoluteFile
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${home.javaClass.simpleName} written to ${out.path}")
    }
}
