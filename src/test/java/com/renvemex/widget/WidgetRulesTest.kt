/*
 * Tests the crop view and the drawing view under Robolectric's native graphics mode, so images are
 * really decoded and drawn and their pixels can be read back. The crop test checks that the crop
 * rectangle is dragged in view pixels but kept in image pixels and limited to the image. The
 * drawing test checks coloured strokes, undo and redo, and the eraser. Both views are laid out at
 * 400x400 and given a 200x100 white image, and drag sends a down, a single move and an up.
 */
package com.renvemex.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import com.renvemex.waitUntil
import com.renvemex.widget.drawingview.DrawingView
import com.renvemex.widget.drawingview.brushes.BrushSettings
import com.renvemex.widget.imagecropper.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun white() = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    // Views are 400x400 and the 200x100 image is fitted at scale 2, 100 px down.
    private fun <V : View> laidOut(view: V) = view.apply { layout(0, 0, 400, 400) }

    /**
     * Each gesture has one move event, straight from the start point to the end point, with time
     * and meta state set to 0.
     */
    private fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        listOf(MotionEvent.ACTION_DOWN to (x0 to y0), MotionEvent.ACTION_MOVE to (x1 to y1), MotionEvent.ACTION_UP to (x1 to y1))
            .forEach { (a, p) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, p.first, p.second, 0)) }
    }

    // Crop window: dragged on screen, kept in image pixels; set rects are limited to the image
    @Test
    fun cropRectInImagePixels() {
        val file = File(context.cacheDir, "w.png").apply { outputStream().use { white().compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val crop = laidOut(CropImageView(context))
        crop.setImageUriAsync(Uri.fromFile(file))
        // The image is set asynchronously, so the test waits until the whole-image rectangle
        // exists.
        waitUntil { crop.wholeImageRect != null }
        // The crop window starts out covering the whole image.
        assertEquals(Rect(0, 0, 200, 100), crop.cropRect)
        // View (0,100) is the image's top-left corner. Moving it by 40 view pixels is 20 image
        // pixels at scale 2, giving (20,20,200,100).
        drag(crop, 0f, 100f, 40f, 140f)
        assertEquals(Rect(20, 20, 200, 100), crop.cropRect)
        // The window now spans view x 40 to 400, so (200,200) lies inside it and the drag moves
        // the whole window. 200 view pixels left would be 100 image pixels, but the left edge
        // stops at 0 after 20, and the 180-pixel width is kept.
        drag(crop, 200f, 200f, 0f, 200f)
        assertEquals(Rect(0, 20, 180, 100), crop.cropRect)
        // A rectangle set in code is clipped to the image: -50 becomes 0 and 500 becomes 200.
        crop.setCropRect(Rect(-50, 10, 500, 60))
        assertEquals(Rect(0, 10, 200, 60), crop.cropRect)
    }

    // Eraser uncovers the image; undo/redo: two strokes, undo twice, redo once brings back the first
    @Test
    fun eraserAndUndoRedo() {
        val drawing = laidOut(DrawingView(context))
        drawing.setBackgroundImage(white())
        val brush = drawing.brushSettings
        // Image rows 20 and 80 lie at view y 140 and 260 (100 + 2×20 and 100 + 2×80), which is
        // where the two strokes cross the sampled column 100.
        fun pixels() = drawing.exportDrawing().let { listOf(it.getPixel(100, 20), it.getPixel(100, 80)) }
        brush.setColor(Color.RED)
        drag(drawing, 0f, 140f, 400f, 140f)
        brush.setColor(Color.BLUE)
        drag(drawing, 0f, 260f, 400f, 260f)
        assertEquals(listOf(Color.RED, Color.BLUE), pixels())
        drawing.undo()
        drawing.undo()
        assertEquals(listOf(Color.WHITE, Color.WHITE), pixels())
        drawing.redo()
        assertEquals(listOf(Color.RED, Color.WHITE), pixels())
        // After two undos and one redo, one stroke is left to undo and one to redo, so neither
        // stack is empty.
        assertEquals(false to false, drawing.isUndoStackEmpty to drawing.isRedoStackEmpty)
        brush.selectedBrush = BrushSettings.ERASER
        drag(drawing, 0f, 140f, 400f, 140f)
        // The eraser brings back the white image under the red stroke instead of painting over it.
        assertEquals(listOf(Color.WHITE, Color.WHITE), pixels())
        // A new stroke empties the redo stack.
        assertEquals(true, drawing.isRedoStackEmpty)
    }
}
