/*
 * Checks the search screen when it is reached from a file list and from Home. It covers matching
 * names without regard to case, the clear button, opening a hit in its reader with the access time
 * recorded, the notice for an empty file, and refusing to search an empty list. search clicks the
 * bar in the calling screen, asserts that SearchActivity was the screen started and builds it from
 * that intent. rows idles the looper and reads the names of the bound rows. type only sets the
 * query text, so the tests expect filtering to follow from the text change alone.
 */
package com.renvemex.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.mountStorage
import com.renvemex.ui.filelist.FileListActivity
import com.renvemex.ui.home.HomeActivity
import com.renvemex.ui.reader.TxtReaderActivity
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Scans with every document extension, as the full list and Home do.
     */
    private fun scan() = FileUtil.loadFilesFromExternalStorageBy(app, Constants.EXTENSIONS_DOC_FILE)

    /**
     * The extra's key is HomeActivity's simple name, "HomeActivity", the same key the other tests
     * spell out. Its value, "All", is expected to become the search title.
     */
    private fun list(files: List<FileItemInfo>) = Robolectric.buildActivity(FileListActivity::class.java,
        Intent(app, FileListActivity::class.java).putExtra(HomeActivity::class.java.simpleName, "All")
            .putExtra("EXTRA_KEY_FILE_INFO_LIST", ArrayList(files))).setup().get()

    private fun search(from: Activity, bar: Int): SearchActivity {
        from.findViewById<View>(bar).performClick()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    /**
     * Only bound children are read, which is enough while so few files exist.
     */
    private fun rows(s: SearchActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val rv = s.findViewById<RecyclerView>(R.id.recycleView)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun type(s: SearchActivity, text: String) = s.findViewById<EditText>(R.id.edt_search).setText(text)

    // J5: from a list, typing filters by name ignoring case, clear restores, a result opens its reader stamped for Recent
    @Test
    fun searchFromListFiltersClearsAndOpens() {
        val dir = mountStorage()
        // The content "x" does not matter: only the names are searched. Two names contain "report"
        // in different cases.
        listOf("Report.pdf", "notes.txt", "old_report.docx").forEach { writeFile(it, "x") }
        val s = search(list(scan()), R.id.view_search_bar)
        assertEquals("All", s.findViewById<TextView>(R.id.tvTitle).text)
        // The upper-case query must match "Report.pdf" and "old_report.docx" but not notes.txt, so
        // matching ignores case and can hit anywhere in the name.
        type(s, "REPORT")
        assertEquals(setOf("Report.pdf", "old_report.docx"), rows(s).toSet())
        val clear = s.findViewById<View>(R.id.imv_clear)
        // The clear icon is visible while there is query text. Clicking it restores all three rows
        // and hides the icon again.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals(3, rows(s).size)
        assertEquals(View.GONE, clear.visibility)

        type(s, "note")
        // "note" leaves notes.txt as the only row, so row 0 is that file.
        s.findViewById<RecyclerView>(R.id.recycleView).getChildAt(0).performClick()
        val intent = shadowOf(s).nextStartedActivity
        assertEquals(TxtReaderActivity::class.java.name, intent.component!!.className)
        assertEquals(dir.path + "/notes.txt", intent.getStringExtra("filePath"))
        // The click must have stored an access time: after a fresh scan is merged with
        // preferences, notes.txt has an accessedTime above 0.
        assertTrue(scan().also { PreferencesUtil.updateAllFileInfoFromPref(it) }.first { it.name == "notes.txt" }.accessedTime > 0)
    }

    // J5: Home's search gets every document; an empty result gives its notice; an empty list has nothing to search
    @Test
    fun searchFromHomeAndEmptyCases() {
        mountStorage()
        // a.pdf holds only "x" and is not a real PDF, since only names are listed here. empty.txt
        // has zero bytes.
        writeFile("a.pdf", "x"); writeFile("empty.txt", "")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits until the first item of Home's adapter counts both files before searching.
        waitUntil { home.adapter.getItemAt(0)!!.itemCount == 2 }
        val s = search(home, R.id.view_search_bar)
        // Coming from Home, the title is the app name rather than a section name.
        assertEquals(app.getString(R.string.app_name), s.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(setOf("a.pdf", "empty.txt"), rows(s).toSet())
        type(s, "EMPTY")
        // Clicking the zero-byte file must give the empty-file notice and start no activity.
        s.findViewById<RecyclerView>(R.id.recycleView).getChildAt(0).performClick()
        assertEquals(app.getString(R.string.text_file_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(s).nextStartedActivity)

        val empty = list(listOf())
        empty.findViewById<View>(R.id.view_search_bar).performClick()
        // The notice is compared against a literal string, not a string resource.
        assertEquals("No file to search", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(empty).nextStartedActivity)
    }
}
