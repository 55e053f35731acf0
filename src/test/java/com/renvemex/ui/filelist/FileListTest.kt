/*
 * Covers the file-list screen reached from Home. It checks category lists sorted by creation time
 * or by name, the sort dialog's ticks, the shared interstitial, Favourite and Recent rebuilt from
 * saved preferences on resume, and row taps that start the matching reader or show a notice. Most
 * tests write files into mounted storage, build Home and wait for its scan. They then feed the
 * intent from a category tap into a new FileListActivity.
 */
package com.renvemex.ui.filelist

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.mountStorage
import com.renvemex.ui.home.HomeActivity
import com.renvemex.ui.reader.*
import com.renvemex.utils.AdInterstitialUtil
import com.renvemex.utils.FileUtil
import com.renvemex.utils.PreferencesUtil
import com.renvemex.waitUntil
import com.renvemex.writeFile
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FileListTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The 10 ms pause gives each file a distinct, later timestamp, so newest-first order is fixed.
     */
    private fun files(vararg names: String) = names.forEach { writeFile(it, "x"); Thread.sleep(10) }

    /**
     * Scrolling and then running the looper makes the RecyclerView bind the row; an unbound
     * position has no view holder.
     */
    private fun tap(rv: RecyclerView, i: Int): View {
        rv.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView.apply { performClick() }
    }

    /**
     * Waits until the first category counts files, meaning the background scan has finished.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { h -> waitUntil { h.adapter.getItemAt(0)!!.itemCount > 0 } }

    private fun tapCategory(home: HomeActivity, title: Int): Intent {
        // Finds the row whose name equals the title among the nine category positions 0 to 8, then
        // taps it.
        tap(home.findViewById(R.id.recycleViewMain), (0..8).first { home.adapter.getItemAt(it)!!.name == app.getString(title) })
        return shadowOf(home).nextStartedActivity.also { assertEquals(FileListActivity::class.java.name, it.component!!.className) }
    }

    private fun open(home: HomeActivity, title: Int) = Robolectric.buildActivity(FileListActivity::class.java, tapCategory(home, title)).setup()

    private fun names(c: ActivityController<FileListActivity>) = c.get().adapter.data.map { it.name }

    /**
     * Rescans the doc files and saves the named one after applying edit, so the stored state
     * carries its real name and createdTime.
     */
    private fun save(name: String, edit: FileItemInfo.() -> Unit) = PreferencesUtil.saveFileInfoToPref(
        FileUtil.loadFilesFromExternalStorageBy(app, Constants.EXTENSIONS_DOC_FILE).first { it.name == name }.apply(edit))

    // J3, J14: a category opens newest created first, the order dialog re-sorts and moves its tick; a second tap shows no ad
    @Test
    fun categoryOpensSortedAndOrderDialogResorts() {
        mountStorage()
        files("c.pdf", "a.pdf", "d.txt", "b.pdf")
        val home = home()
        val list = open(home, R.string.main_item_title_pdf)
        // Written order c, a, d, b gives newest first b, a, c, and d.txt is left out of PDF.
        assertEquals(listOf("b.pdf", "a.pdf", "c.pdf"), names(list))
        // A second tap on the same category must leave no new started activity on Home.
        tapCategory(home, R.string.main_item_title_pdf)
        assertNull(shadowOf(home).nextStartedActivity)

        list.get().findViewById<View>(R.id.imvAction).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.imv_tick_by_create).visibility)
        dialog.findViewById<View>(R.id.layout_order_by_name).performClick()
        assertEquals(listOf("a.pdf", "b.pdf", "c.pdf"), names(list))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.imv_tick_by_name).visibility)
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.imv_tick_by_create).visibility)
        assertFalse(dialog.isShowing)
        val row = tap(list.get().findViewById(R.id.recycleView), 0)
        assertEquals("a.pdf", row.findViewById<TextView>(R.id.tv_name).text)
    }

    // J14: the file lists' shared interstitial is kept while it loads and replaced once its load has failed
    @Test
    fun fileListInterstitialIsKeptUntilItsLoadEnds() {
        // While the load is pending, the same object comes back. Idling the main looper delivers
        // the end of the load, after which a fresh object is handed out.
        val ad = AdInterstitialUtil.getInstance()!!.fileListAd
        assertSame(ad, AdInterstitialUtil.getInstance()!!.fileListAd)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(ad, AdInterstitialUtil.getInstance()!!.fileListAd)
    }

    // J3: Recent opens by accessed time; Favourite and Recent are rebuilt from saved state on a later resume
    @Test
    fun favouriteAndRecentRebuiltFromSavedState() {
        mountStorage()
        files("a.txt", "b.pdf", "c.docx")
        // Access times 300 and 100 are saved before Home loads. Recent therefore lists a.txt
        // before b.pdf and leaves out c.docx, which has no access time yet.
        save("a.txt") { accessedTime = 300 }
        save("b.pdf") { accessedTime = 100 }
        val home = home()
        val recent = open(home, R.string.main_item_title_recent)
        assertEquals(listOf("a.txt", "b.pdf"), names(recent))
        val fav = open(home, R.string.main_item_title_favourite)
        assertEquals(listOf<String>(), names(fav))

        // Saving after both lists are open shows that resume reloads state. c.docx becomes the
        // only favourite, and its 200 falls between 300 and 100 in Recent.
        save("c.docx") { isFavourite = true; accessedTime = 200 }
        fav.pause().resume()
        waitUntil { names(fav) == listOf("c.docx") }
        recent.pause().resume()
        waitUntil { names(recent) == listOf("a.txt", "c.docx", "b.pdf") }
    }

    // J4: a row opens the reader for its extension and stamps it for Recent; empty and unsupported files give notices
    @Test
    fun openingFileStartsReaderAndStampsRecent() {
        val dir = mountStorage()
        val readers = mapOf("a.pdf" to PdfReaderActivity::class, "b.docx" to DocReaderActivity::class,
            "c.xlsx" to ExcelReaderActivity::class, "d.pptx" to PowerPointReaderActivity::class, "e.txt" to TxtReaderActivity::class)
        (readers.keys + listOf("x.PDF", "y.rtf")).forEach { writeFile(it, "x") }
        writeFile("empty.txt", "")
        // x.PDF is picked up through the upper-case extension and y.rtf through rtf, so the list
        // holds the files whose taps must give the no-support notice.
        val files = FileUtil.loadFilesFrom(dir, arrayOf("pdf", "docx", "xlsx", "pptx", "txt", "PDF", "rtf"))
        // An explicit intent with the All title and the file list skips Home, so the exact set of
        // rows is controlled.
        val list = Robolectric.buildActivity(FileListActivity::class.java, Intent(app, FileListActivity::class.java)
            .putExtra(HomeActivity::class.java.simpleName, app.getString(R.string.main_item_title_all))
            .putExtra("EXTRA_KEY_FILE_INFO_LIST", ArrayList(files))).setup().get()
        // Rows are found by name, so the test does not depend on the list's order.
        val tapName = { n: String -> tap(list.findViewById(R.id.recycleView), list.adapter.data.indexOfFirst { it.name == n }) }

        for ((n, reader) in readers) {
            tapName(n)
            val intent = shadowOf(list).nextStartedActivity
            assertEquals(reader.java.name, intent.component!!.className)
            assertEquals(n, intent.getStringExtra("fileName"))
            assertEquals(dir.path + "/" + n, intent.getStringExtra("filePath"))
            assertNotNull(intent.getParcelableExtra<Uri>("fileUri"))
            assertEquals(n, (intent.getSerializableExtra("EXTRA_KEY_FILE_INFO") as FileItemInfo).name)
        }
        for ((n, notice) in listOf("empty.txt" to R.string.text_file_empty, "x.PDF" to R.string.text_no_support, "y.rtf" to R.string.text_no_support)) {
            tapName(n)
            assertEquals(app.getString(notice), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(list).nextStartedActivity)
        }
        // A fresh scan merged with saved preferences shows which files were stamped. Only the five
        // opened files have an accessedTime above zero; the empty and unsupported files stay at
        // zero.
        val scan = FileUtil.loadFilesFromExternalStorageBy(app, Constants.EXTENSIONS_DOC_FILE)
        PreferencesUtil.updateAllFileInfoFromPref(scan)
        assertEquals(readers.keys, scan.filter { it.accessedTime > 0 }.map { it.name }.toSet())
    }
}
