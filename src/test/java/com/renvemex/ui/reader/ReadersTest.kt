/*
 * Checks that Word, Excel and text files opened from the file list each reach the reader class
 * matched to them and show the text written into them. It then drives the plain text reader
 * directly: title, content, sharing, going back, and a file that does not exist. The documents are
 * written with Apache POI and writeFile into the storage that mountStorage prepares. texts
 * collects every string on screen, so the checks need no knowledge of each reader's layout.
 */
package com.renvemex.ui.reader

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.mountStorage
import com.renvemex.ui.filelist.FileListActivity
import com.renvemex.utils.FileUtil
import com.renvemex.writeFile
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReadersTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Walks the view tree depth first. A ViewGroup yields the strings of all its descendants in
     * child order, and any TextView, including subclasses such as Button and EditText, yields its
     * own text. Any other view yields nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    // J7: Word, Excel and txt documents opened from the list show their text
    @Test
    fun listOpensOfficeDocumentsWithTheirText() {
        val dir = mountStorage()
        XWPFDocument().use { d ->
            d.createParagraph().createRun().setText("Quarterly word report")
            // use closes both the stream and the POI document, even if write throws.
            File(dir, "report.docx").outputStream().use { d.write(it) }
        }
        // One sheet named "S" holding the text in its first cell.
        XSSFWorkbook().use { w ->
            w.createSheet("S").createRow(0).createCell(0).setCellValue("Budget cell value")
            File(dir, "budget.xlsx").outputStream().use { w.write(it) }
        }
        writeFile("notes.txt", "Plain note text")
        val list = Robolectric.buildActivity(FileListActivity::class.java, Intent(app, FileListActivity::class.java)
            .putExtra("HomeActivity", app.getString(R.string.main_item_title_all))
            .putExtra("EXTRA_KEY_FILE_INFO_LIST", ArrayList(FileUtil.loadFilesFromExternalStorageBy(app, Constants.EXTENSIONS_DOC_FILE))))
            .setup().get()
        // Rows must be bound and laid out before they can be found by name.
        shadowOf(Looper.getMainLooper()).idle()
        val rows = list.findViewById<RecyclerView>(R.id.recycleView)
        // Each triple holds the file name, the text its reader must show and the reader class
        // expected. Only attached rows are searched, so all three must be visible, and single()
        // fails unless exactly one row carries the name.
        for ((name, words, reader) in listOf(
            Triple("report.docx", "Quarterly word report", DocReaderActivity::class.java),
            Triple("budget.xlsx", "Budget cell value", ExcelReaderActivity::class.java),
            Triple("notes.txt", "Plain note text", TxtReaderActivity::class.java))) {
            (0 until rows.childCount).map { rows.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.tv_name).text == name }.performClick()
            // Consuming the intent keeps each pass of the loop reading the intent from its own
            // click.
            val intent = shadowOf(list).nextStartedActivity
            assertEquals(reader.name, intent.component!!.className)
            // The cast lets the class taken from the triple be passed to buildActivity. The decor
            // view covers the whole window, toolbar included.
            val shown = texts(Robolectric.buildActivity(reader as Class<out Activity>, intent).setup().get().window.decorView)
            // Each string is searched for the expected words as a substring. On failure, the
            // message lists the file and everything that was shown.
            assertTrue("$name: $shown", shown.any { words in it })
        }
    }

    // J8: the plain text reader shows the name and text, shares the file and goes back; a missing file shows no text
    @Test
    fun textReaderShowsSharesAndCloses() {
        mountStorage()
        // Two lines, so the check also covers the newline being kept in the content.
        val f = writeFile("memo.txt", "first line\nsecond line")
        val a = Robolectric.buildActivity(TextReaderActivity::class.java, Intent().putExtra("fileName", f.name)
            .putExtra("filePath", f.path).putExtra("fileUri", FileUtil.getUriFromFile(app, f.path))).setup().get()
        assertEquals("memo.txt", a.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("first line\nsecond line", a.findViewById<TextView>(R.id.tv_content).text.toString())
        a.findViewById<View>(R.id.imvAction).performClick()
        // The share click is expected to start a chooser. The real share intent sits inside it
        // under EXTRA_INTENT, and its stream must be the same URI the reader was given.
        val share = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(FileUtil.getUriFromFile(app, f.path), share.getParcelableExtra(Intent.EXTRA_STREAM))
        a.findViewById<View>(R.id.imvBack).performClick()
        assertTrue(a.isFinishing)
        // The path points at a file that was never written, and the URI is empty. setup() must
        // still finish, leaving the content blank.
        val gone = Robolectric.buildActivity(TextReaderActivity::class.java, Intent().putExtra("fileName", "gone.txt")
            .putExtra("filePath", File(f.parentFile, "gone.txt").path).putExtra("fileUri", Uri.EMPTY)).setup().get()
        assertEquals("", gone.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
