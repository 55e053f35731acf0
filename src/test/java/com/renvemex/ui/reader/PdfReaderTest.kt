/*
 * Tests the PDF reader under Robolectric on real PDF files written with PDFBox into the storage
 * that mountStorage returns. There are four tests: one opens a file from the list and checks going
 * to a page, reopening at the saved page and keeping a favourite; one loads a password-locked
 * file; one opens a file handed in by a VIEW intent; and one takes a snapshot into the image
 * editor. The reader helper builds each activity from the intent under test, and type answers
 * whichever dialog opened last. The tests share only the application context.
 */
package com.renvemex.ui.reader

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.mountStorage
import com.renvemex.ui.filelist.FileListActivity
import com.renvemex.ui.imageeditor.CropAndDrawImageActivity
import com.renvemex.utils.FileUtil
import com.renvemex.utils.PreferencesUtil
import com.renvemex.waitUntil
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfReaderTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes the given number of blank pages and returns the file, so callers can build intents
     * from its name and path. With a password, the file is encrypted and that password is needed
     * to open it.
     */
    private fun pdf(name: String, pages: Int, password: String? = null) = File(mountStorage(), name).also { f ->
        PDDocument().use { d ->
            repeat(pages) { d.addPage(PDPage()) }
            // PDFBox's policy takes the owner password first and the user password second. An
            // AccessPermission built with no arguments grants every permission.
            password?.let { d.protect(StandardProtectionPolicy("owner", it, AccessPermission())) }
            d.save(f)
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * read straight after this returns.
     */
    private fun reader(intent: Intent) = Robolectric.buildActivity(PdfReaderActivity::class.java, intent).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Only the newest AlertDialog is reached, so each call must come right after the dialog it
     * answers.
     */
    private fun type(text: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edt_input).setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the click before the caller's assertions
        // read the views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openRow(list: FileListActivity): PdfReaderActivity {
        // Idling first lets the RecyclerView bind and lay out its rows. Without it, getChildAt(0)
        // can find no child.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewById<RecyclerView>(R.id.recycleView).getChildAt(0).performClick()
        // nextStartedActivity takes the intent off the queue, so a second openRow reads the intent
        // from its own click.
        return reader(shadowOf(list).nextStartedActivity)
    }

    // J6: opened from the list, go to page, resume at the saved page, favourite saved
    @Test
    fun listOpensPdfGoesToPageResumesAndKeepsFavourite() {
        // Three pages make "1 / 3" and "2 / 3" tell the starting page from the page jumped to.
        pdf("three.pdf", 3)
        // The list gets the PDF title as its section extra and a scan limited to the pdf
        // extension, so three.pdf is its only row.
        val intent = Intent(app, FileListActivity::class.java)
            .putExtra("HomeActivity", app.getString(R.string.main_item_title_pdf))
            .putExtra("EXTRA_KEY_FILE_INFO_LIST", ArrayList(FileUtil.loadFilesFromExternalStorageBy(app, arrayOf("pdf"))))
        val controller = Robolectric.buildActivity(FileListActivity::class.java, intent).setup()
        val list = controller.get()
        var reader = openRow(list)
        assertEquals("1 / 3", text(reader, R.id.tv_page_number))
        reader.findViewById<View>(R.id.fab_gotopage).performClick()
        type("2")
        assertEquals("2 / 3", text(reader, R.id.tv_page_number))
        // The reader is closed before the list reloads, and the test expects the page it reached
        // to be remembered.
        reader.finish()

        // The current first item is kept so that its replacement can be detected by identity.
        val old = list.adapter.getItemAt(0)
        controller.pause().resume()
        // The test expects pausing and resuming the list to replace its items. The !== check
        // compares references, so the wait ends only when a new object sits in row 0, not when the
        // old entry is seen again.
        waitUntil { list.adapter.getItemAt(0).let { it != null && it !== old } }
        reader = openRow(list)
        // The reopened reader must resume at page 2 rather than page 1.
        assertEquals("2 / 3", text(reader, R.id.tv_page_number))
        reader.findViewById<View>(R.id.fab_favourite).performClick()
        // The favourite flag is read back from stored preferences by merging them into a fresh
        // scan of every document extension. single() also fails unless three.pdf is the only
        // document on storage.
        val scan = FileUtil.loadFilesFromExternalStorageBy(app, Constants.EXTENSIONS_DOC_FILE)
        PreferencesUtil.updateAllFileInfoFromPref(scan)
        assertTrue(scan.single().isFavourite)
    }

    // J6: a locked PDF asks for the password again until the right one loads it
    @Test
    fun passwordPromptLoadsLockedPdf() {
        // Two pages, with "secret" as the password needed to open the file.
        val f = pdf("locked.pdf", 2, "secret")
        // The reader is started with explicit name, path and URI extras rather than from the list.
        val reader = reader(Intent().putExtra("fileName", f.name).putExtra("filePath", f.path)
            .putExtra("fileUri", FileUtil.getUriFromFile(app, f.path)))
        val first = ShadowAlertDialog.getLatestAlertDialog()
        type("wrong")
        // A wrong password must raise a new dialog instead of reusing the first one. The page
        // counter stays hidden because nothing has loaded.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(View.GONE, reader.findViewById<View>(R.id.tv_page_number).visibility)
        type("secret")
        // The right password loads both pages, with page 1 shown.
        assertEquals("1 / 2", text(reader, R.id.tv_page_number))
    }

    /**
     * Imitates another app's request: ACTION_VIEW with a file URI and the PDF MIME type, and no
     * extras.
     */
    private fun viewIntent(f: File) = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "application/pdf")

    // J6: a PDF handed in by another app opens under its name, without favourite
    @Test
    fun viewIntentOpensPdf() {
        val reader = reader(viewIntent(pdf("from app.pdf", 1)))
        // The title comes from the file name in the URI, and the space is kept.
        assertEquals("from app.pdf", text(reader, R.id.tvTitle))
        assertEquals("1 / 1", text(reader, R.id.tv_page_number))
        // The favourite button's container is hidden for a file that did not come from the list.
        assertEquals(View.GONE, reader.findViewById<View>(R.id.layout_fab_favourite).visibility)
    }

    // J9: snap screen opens the image editor with delete hidden
    @Test
    fun snapScreenOpensEditorWithoutDelete() {
        val reader = reader(viewIntent(pdf("snap.pdf", 1)))
        reader.findViewById<View>(R.id.fab_snapscreen).performClick()
        // The test waits for the editor's intent instead of expecting it at once.
        // peekNextStartedActivity leaves the intent queued for nextStartedActivity on the next
        // line.
        waitUntil { shadowOf(reader).peekNextStartedActivity() != null }
        val editor = Robolectric.buildActivity(CropAndDrawImageActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        assertEquals(View.GONE, editor.findViewById<View>(R.id.imv_delete).visibility)
    }
}
