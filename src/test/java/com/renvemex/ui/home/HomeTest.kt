/*
 * Tests the home screen. It checks the storage scan counted into nine category rows, list and grid
 * layouts, refresh, opening a category or the screenshot screen, the storage permission request,
 * and the back-press rating prompt kept in preferences. Each helper builds a fresh HomeActivity.
 * row waits for the RecyclerView to bind a position, and tap returns the intent the click started.
 */
package com.renvemex.ui.home

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.mountStorage
import com.renvemex.ui.filelist.FileListActivity
import com.renvemex.ui.screenshot.ScreenShotActivity
import com.renvemex.utils.PreferencesUtil
import com.renvemex.waitUntil
import com.renvemex.writeFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    private fun counts(a: HomeActivity) = (0..8).map { a.adapter.getItemAt(it)!!.itemCount }
    private fun row(a: HomeActivity, i: Int): View {
        val rv = a.findViewById<RecyclerView>(R.id.recycleViewMain)
        waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun tap(a: HomeActivity, i: Int): Intent { row(a, i).performClick(); return shadowOf(a).nextStartedActivity }

    // J2 + J14: scan and counts per category, list/grid switch, refresh, category taps, ads hidden and no interstitial.
    @Test
    fun scanSwitchRefreshAndOpen() {
        val storage = mountStorage()
        // notes/d.txt sits in a subfolder, so finding it shows that the scan descends into
        // folders.
        listOf("a.pdf", "b.doc", "c.docx", "notes/d.txt", "e.xlsx", "f.png").forEach { writeFile(it, "x", storage) }
        writeFile("s.png", "x", Constants.SCREENSHOT_FOLDER_PATH)
        val a = home()
        waitUntil { a.findViewById<View>(R.id.progress_loader).visibility == View.GONE && counts(a)[0] > 0 }
        // The first entry counts a.pdf, b.doc, c.docx, d.txt and e.xlsx. Word is 2 for doc and
        // docx, and the last position counts s.png from the screenshot folder.
        assertEquals(listOf(5, 1, 2, 0, 1, 1, 0, 0, 1), counts(a))
        assertEquals(View.GONE, a.findViewById<View>(R.id.view_ad_unified).visibility)

        val rv = a.findViewById<RecyclerView>(R.id.recycleViewMain)
        a.findViewById<View>(R.id.imv_list_type).performClick()
        assertEquals(LinearLayoutManager::class.java, rv.layoutManager!!.javaClass)
        // The list layout spells the count out with singular and plural forms, while the grid
        // layout below shows it in brackets after the name.
        assertEquals("2 files", row(a, 2).findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals("1 file", row(a, 1).findViewById<TextView>(R.id.tv_count).text.toString())
        a.findViewById<View>(R.id.imv_grid_type).performClick()
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Word (2)", row(a, 2).findViewById<TextView>(R.id.tv_name).text.toString())

        writeFile("g.pdf", "x", storage)
        a.findViewById<View>(R.id.imv_refresh).performClick()
        // Refresh rescans in the background, so the test waits for PDF to reach 2 before checking
        // the total of 6.
        waitUntil { counts(a)[1] == 2 }
        assertEquals(6, counts(a)[0])

        val word = tap(a, 2)
        assertEquals(FileListActivity::class.java.name, word.component!!.className)
        assertEquals("Word", word.getStringExtra(HomeActivity::class.java.simpleName))
        @Suppress("UNCHECKED_CAST")
        val list = word.getSerializableExtra("EXTRA_KEY_FILE_INFO_LIST") as ArrayList<FileItemInfo>
        assertEquals(setOf("b.doc", "c.docx"), list.map { it.name }.toSet())
        assertEquals(2, tap(a, 1).getSerializableExtra("EXTRA_KEY_FILE_INFO_LIST").let { (it as List<*>).size })
        assertEquals(ScreenShotActivity::class.java.name, tap(a, 8).component!!.className)
        // Each started intent has already been consumed, so the taps started nothing else, and
        // Home stays open.
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.isFinishing)
    }

    // J2: without permission Home asks for it; denied shows the notice, granted loads the files.
    @Test
    fun permissionDeniedThenGranted() {
        // Without the grant, setup asks for storage with request code 1. The result is then fed in
        // by hand, first denied and then granted.
        val storage = mountStorage(grant = false)
        writeFile("a.txt", "x", storage)
        val a = home()
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in request.requestedPermissions)
        a.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(a.getString(R.string.text_notify_accept_storage_permission), ShadowToast.getTextOfLatestToast())
        assertEquals(0, counts(a)[0])
        a.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Granting starts the scan, so position 5, which counts the single a.txt, reaches 1.
        waitUntil { counts(a)[5] == 1 }
    }

    /** A back press on a fresh Home; returns the activity and the rating dialog it newly showed, if any. */
    private fun press(): Pair<HomeActivity, Dialog?> {
        val a = home()
        val before = ShadowDialog.getLatestDialog()
        a.onBackPressed()
        val d = ShadowDialog.getLatestDialog()
        // A dialog counts only if it differs from the one recorded before the press and is
        // showing, so dialogs from earlier presses are ignored.
        return a to d?.takeIf { it !== before && it.isShowing }
    }

    // J12: prompt on presses 3, 5 and 7; low rating asks for feedback; three "maybe later" stop it.
    @Test
    fun ratingPromptAndMaybeLater() {
        // Each loop builds a new Home, yet the prompt appears on the third, fifth and seventh
        // press, so the press count outlives the activity. After three maybe-later clicks, presses
        // eight and nine show nothing.
        for (n in 1..9) {
            val (a, d) = press()
            if (n == 3 || n == 5 || n == 7) {
                d!!
                assertFalse(a.isFinishing)
                if (n == 3) {
                    // A rating of 2 switches the dialog to the feedback form; the rating is reset
                    // to 0 before maybe-later is clicked.
                    d.findViewById<RatingBar>(R.id.ratingBar).rating = 2f
                    assertEquals(View.VISIBLE, d.findViewById<View>(R.id.edt_feedback).visibility)
                    assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tv_submit).visibility)
                    assertEquals(View.GONE, d.findViewById<View>(R.id.tv_maybe_later).visibility)
                    d.findViewById<RatingBar>(R.id.ratingBar).rating = 0f
                }
                d.findViewById<View>(R.id.tv_maybe_later).performClick()
                assertFalse(d.isShowing)
            } else assertNull("press $n", d)
            // Prompt presses finish the activity only after maybe-later is clicked.
            assertTrue(a.isFinishing)
        }
        assertEquals(3, PreferencesUtil.getInt("CLICK_MAYBE_LATER", 0))
    }

    // J12: a high rating marks the app rated, opens the store and closes; no prompt afterwards.
    @Test
    fun highRatingOpensStore() {
        // Storing 2 presses makes the next back press the third, which shows the prompt.
        PreferencesUtil.putPreference("ON_BACK_PRESS_APP", 2)
        val (a, d) = press()
        d!!.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        assertTrue(PreferencesUtil.getBoolean("CLICK_RATED", false))
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().endsWith("id=" + a.packageName))
        assertTrue(a.isFinishing)
        // Two more presses cover the fifth, which would otherwise prompt.
        assertNull(press().second)
        assertNull(press().second)
    }
}
