/*
 * Covers the screenshot grid and the image editor it opens. It checks the listing of PNGs from the
 * screenshot folder, refresh, and deleting an opened image. It also checks cropping, a pen stroke
 * with undo and redo, and saving under a typed name. Test images are plain white 200 by 100 PNGs,
 * so any other colour in a saved file comes from the editor's drawing.
 */
package com.renvemex.ui.imageeditor

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.mountStorage
import com.renvemex.ui.screenshot.ScreenShotActivity
import com.renvemex.ui.screenshot.ScreenShotAdapter
import com.renvemex.utils.CommonUtil
import com.renvemex.waitUntil
import com.renvemex.widget.drawingview.DrawingView
import com.renvemex.widget.imagecropper.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    private fun png(name: String): File {
        val file = File(Constants.SCREENSHOT_FOLDER_PATH, name)
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Clicks a button on the newest alert dialog and drains the main looper so that posted
     * handlers and the dismissal run.
     */
    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads back which drawable resource the ImageView shows, which tells active undo and redo
     * icons from inactive ones.
     */
    private fun icon(v: View) = shadowOf((v as ImageView).drawable).createdFromResId

    // J10: grid of the folder's images, refresh, a cell opens the editor with delete shown; J11 delete removes the file
    @Test
    fun screenshotsGrid() {
        mountStorage()
        png("a.png")
        val screen = Robolectric.buildActivity(ScreenShotActivity::class.java).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.recycleView)
        waitUntil { grid.adapter?.itemCount == 1 }
        png("b.png")
        screen.findViewById<View>(R.id.imv_refresh).performClick()
        // Waiting on childCount as well ensures both cells are laid out, so the view holder at
        // position 0 exists.
        waitUntil { grid.adapter!!.itemCount == 2 && grid.childCount == 2 }
        val cell = grid.findViewHolderForAdapterPosition(0)!!.itemView
        // Each cell carries its adapter position as its tag.
        assertEquals(0, cell.tag)
        cell.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(CropAndDrawImageActivity::class.java.name, intent.component!!.className)
        // Built from the started intent, the editor opened from the grid shows the delete control.
        val editor = Robolectric.buildActivity(CropAndDrawImageActivity::class.java, intent).setup().get()
        val delete = editor.findViewById<View>(R.id.imv_delete)
        assertEquals(View.VISIBLE, delete.visibility)
        val opened = File((grid.adapter as ScreenShotAdapter).getItemAt(0)!!.path)
        assertTrue(opened.exists())
        delete.performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(opened.exists())
        assertTrue(editor.isFinishing)
    }

    // J11: crop writes a smaller image, a pen stroke with undo/redo controls, Done saves <name>.png with the stroke
    @Test
    fun cropDrawUndoRedoSave() {
        mountStorage()
        val launcher = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The editor is opened through CommonUtil from a launcher activity, and the intent that
        // activity started is then built.
        CommonUtil.gotoImageEditor(launcher, png("shot.png").path, 1)
        val editor = Robolectric.buildActivity(CropAndDrawImageActivity::class.java,
            shadowOf(launcher).nextStartedActivity).setup().get()
        val crop = editor.findViewById<CropImageView>(R.id.cropImageView)
        // The whole-image rectangle stays null until the crop view has loaded the bitmap.
        waitUntil { crop.wholeImageRect != null }
        val temp = File(RuntimeEnvironment.getApplication().cacheDir, "allDocumentsReader_temp_screenshot.png")
        // The rectangle 20,10 to 120,60 is 100 by 50, half of each side of the source. After
        // cropping, the view reports 0,0,100,50 as its whole image.
        crop.setCropRect(Rect(20, 10, 120, 60))
        editor.findViewById<View>(R.id.tv_crop).performClick()
        waitUntil { temp.length() > 0 && crop.wholeImageRect == Rect(0, 0, 100, 50) }
        BitmapFactory.decodeFile(temp.path).let { assertEquals(100 to 50, it.width to it.height) }

        val drawing = editor.findViewById<DrawingView>(R.id.drawing_view)
        val undo = editor.findViewById<View>(R.id.imv_undo)
        val redo = editor.findViewById<View>(R.id.imv_redo)
        editor.findViewById<View>(R.id.imv_function_pen).performClick()
        waitUntil { drawing.visibility == View.VISIBLE && drawing.width > 0 }
        // The stroke runs across the middle from the left edge to the right edge, so it crosses
        // the centre later sampled at 50,25.
        val y = drawing.height / 2f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 1f).forEach { (a, x) ->
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x * drawing.width, y, 0))
        }
        // After one stroke undo is active and redo is not. Undo flips both controls, and redo
        // flips them back.
        fun controls() = listOf(undo.isEnabled, redo.isEnabled, icon(undo), icon(redo))
        assertEquals(listOf(true, false, R.drawable.ic_undo_xml, R.drawable.ic_redo_inactive_xml), controls())
        undo.performClick()
        assertEquals(listOf(false, true, R.drawable.ic_undo_inactive_xml, R.drawable.ic_redo_xml), controls())
        redo.performClick()
        assertEquals(listOf(true, false, R.drawable.ic_undo_xml, R.drawable.ic_redo_inactive_xml), controls())

        editor.findViewById<View>(R.id.tv_done).performClick()
        val input = ShadowDialog.getLatestDialog()
        // The typed name becomes the file name, edited.png in the screenshot folder.
        input.findViewById<EditText>(R.id.edt_input).setText("edited")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // Saving ends with a second alert dialog, distinct from the input dialog, whose OK closes
        // the editor.
        waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it != input } }
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(editor.isFinishing)
        val saved = File(Constants.SCREENSHOT_FOLDER_PATH, "edited.png")
        val image = BitmapFactory.decodeFile(saved.path)
        assertEquals(100 to 50, image.width to image.height)
        // The centre holds the default pen colour from the stroke, while a pixel near the top edge
        // stays white from the source.
        assertEquals(editor.getColor(R.color.color_pen_default), image.getPixel(50, 25))
        assertEquals(Color.WHITE, image.getPixel(50, 2))
    }
}
