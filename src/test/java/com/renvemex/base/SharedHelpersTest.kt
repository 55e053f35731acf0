/*
 * Exercises helpers shared by BaseActivity and BaseFragment and by the model utilities. It covers
 * the text-input dialog and its two buttons, the connectivity check with its offline notice, and
 * the fragment's progress dialog. It also covers the extension lists per category title and the
 * preference cache that carries favourite, accessed and page state over to rescanned files. Each
 * test drives real views through Robolectric shadows and runs the main looper where a dismissal
 * may be posted.
 */
package com.renvemex.base

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.renvemex.App
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.Constants
import com.renvemex.model.FileItemInfo
import com.renvemex.model.InputDialogOnClickListener
import com.renvemex.utils.PreferencesUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast



@RunWith(RobolectricTestRunner::class)
class SharedHelpersTest {
    /**
     * A concrete subclass gives Robolectric an activity class that carries BaseActivity's helpers.
     */
    class Screen : BaseActivity()

    /**
     * Clearing the active network makes the connectivity checks below see no connection.
     */
    private fun offline(c: Context) = shadowOf(c.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // J15: the input dialog hands typed text to OK and reports Cancel; offline notice as a toast
    @Test
    fun activityInputDialogAndOffline() {
        val a = Robolectric.buildActivity(Screen::class.java).setup().get()
        val got = mutableListOf<String?>()
        val l = object : InputDialogOnClickListener {
            override fun onOKButtonOnClick(text: String?) { got += text }
            override fun onCancelButtonOnClick() { got += "cancel" }
        }
        /**
         * The same dialog flow runs twice, first pressing OK and then Cancel. The collected list
         * then proves that each button reaches its own callback and that Cancel passes no text.
         */
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            a.showInputTextDialog("", "Name", "old", InputType.TYPE_CLASS_TEXT, l)
            val d = ShadowAlertDialog.getLatestAlertDialog()
            d.findViewById<EditText>(R.id.edt_input).setText("typed")
            d.getButton(button).performClick()
            // Dismissal may be posted to the main looper, so the looper is drained before
            // isShowing is checked.
            idle()
            assertFalse(d.isShowing)
        }
        assertEquals(listOf("typed", "cancel"), got)
        offline(a)
        assertFalse(a.isConnected())
        /**
         * On an activity the offline notice is a toast, while the fragment test below expects an
         * alert dialog.
         */
        assertEquals(a.getString(R.string.msg_no_connection_available), ShadowToast.getTextOfLatestToast())
    }

    // J15: the fragment's progress dialog shows and takes a new message; offline notice as a dialog
    @Test
    fun fragmentProgressAndOffline() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = BaseFragment()
        a.supportFragmentManager.beginTransaction().add(f, "f").commitNow()
        f.showProgressBar()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing && f.isShowingProgressBar())
        // The new message must land in the dialog already on screen, since the same d is read
        // back.
        f.changeMessageOfProgressBar(R.string.msg_no_connection_available)
        assertEquals(a.getString(R.string.msg_no_connection_available), d.findViewById<TextView>(R.id.contentView).text.toString())
        offline(a)
        assertFalse(f.isConnected())
        assertEquals(a.getString(R.string.msg_no_connection_available),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    // J15: category titles map to their extensions
    @Test
    fun extensionsByCategory() {
        val c = App.context
        // All covers eight extensions and Word covers doc and docx. Screenshot maps to an empty
        // array, which is what .size relies on.
        assertEquals(8, Constants.getExtensions(c.getString(R.string.main_item_title_all)).size)
        assertArrayEquals(arrayOf("doc", "docx"), Constants.getExtensions(c.getString(R.string.main_item_title_word)))
        assertEquals(0, Constants.getExtensions(c.getString(R.string.main_item_title_screenshot)).size)
    }

    // J15: saved favourite/accessed/page state merges into rescanned files by name+createdTime, one entry per file
    @Test
    fun savedStateMergesIntoScan() {
        fun info(n: String, t: Long, p: String) = FileItemInfo().apply { name = n; createdTime = t; path = p }
        val saved = info("a.pdf", 5, "/old/a.pdf").apply { isFavourite = true; accessedTime = 9; gotoPage = 3 }
        PreferencesUtil.saveFileInfoToPref(saved)
        // Saving the same name and createdTime a second time must replace the entry, leaving one
        // JSON element that holds page 4.
        saved.gotoPage = 4
        PreferencesUtil.saveFileInfoToPref(saved)
        val json = PreferencesUtil.getString("PREF_KEY_FILE_CACHE_INFO", "")
        assertEquals(1, JsonParser.parseString(json).asJsonArray.size())
        // same matches the saved entry on name and createdTime despite its new path. It takes
        // favourite, accessed time 9 and page 4 but keeps its own path. other differs only in
        // createdTime (6 versus 5), so it stays at defaults.
        val same = info("a.pdf", 5, "/new/a.pdf")
        val other = info("a.pdf", 6, "/new/a2.pdf")
        PreferencesUtil.updateAllFileInfoFromPref(listOf(same, other))
        assertTrue(same.isFavourite)
        assertEquals(9L, same.accessedTime)
        assertEquals(4, same.gotoPage)
        assertEquals("/new/a.pdf", same.path)
        assertFalse(other.isFavourite)
        assertEquals(0L, other.accessedTime)
        assertEquals(0, other.gotoPage)
    }
}
