/*
 * Base activity that gives its subclasses shared helpers for runtime permissions, confirm and
 * text-input dialogs, a single progress dialog, toasts, the soft keyboard, the clipboard and
 * sharing a file by email or any app. The progress dialog is held in the `dialog` field:
 * `showProgressBar` replaces it and `closeProgressBar` dismisses and clears it, including from
 * `onStop`. The sharing helpers first call `isConnected`, which also shows a no-connection toast
 * when it fails. Dialogs are skipped once `isFinished` reports the activity finishing or
 * destroyed.
 */
package com.renvemex.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.renvemex.config.ALog
import com.renvemex.documentapp.filereader.R
import com.renvemex.model.InputDialogOnClickListener
import com.renvemex.utils.DialogUtil
import com.renvemex.utils.NetworkUtil

import java.net.URLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseActivity : AppCompatActivity() {
    lateinit var firebaseAnalytics: FirebaseAnalytics
    protected var mErrorMsg = ""
    var dialog: Dialog? = null

    /**
     * Returns true only when a request was actually sent. Below API 23 it always returns false,
     * because permissions are granted at install there. The user's answer arrives in
     * `onRequestPermissionsResult`.
     */
    fun requestSinglePermission(permission: String, requestCode: Int): Boolean {
        var isRequest = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ActivityCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            isRequest = true
        }
        return isRequest
    }

    /**
     * Only logs the request code here, so subclasses must override this to act on the grant
     * results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        ALog.i(TAG, "onRequestPermissionsResult, requestCode=$requestCode")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
    }

    override fun onStop() {
        super.onStop()
        // Dismisses any progress dialog still showing before the activity leaves the screen.
        closeProgressBar()
        val className = this::class.java.simpleName
        ALog.e("onStop BaseActivity", className)
    }

    fun shareFileViaEmail(fileUri: Uri?, fileName: String) {
        // When offline, `isConnected` has already shown a toast. A null URI returns without any
        // feedback.
        if (!isConnected() || fileUri == null) {
            return
        }
        try {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "vnd.android.cursor.dir/email"
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, fileName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets the app chosen by the user read a content URI it does not own.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(emailIntent, getString(R.string.send_via))
            startActivity(chooser)
        } catch (e: Exception) {
            ALog.e("shareFileViaEmail", "${e.message}")
        }
    }

    fun shareFileViaOther(fileUri: Uri, fileName: String) {
        if (!isConnected()) {
            return
        }
        ShareCompat.IntentBuilder.from(this)
            .setStream(fileUri)
            .setType(URLConnection.guessContentTypeFromName(fileName))
            .startChooser()
    }

    fun showConfirmDialog(
        title: String?,
        message: String?,
        onClickOkListener: DialogInterface.OnClickListener?
    ) {
        // Showing a dialog on a finishing or destroyed activity has no valid window to attach to,
        // so the call does nothing then.
        if (isFinished()) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok), onClickOkListener)

        val dialog = builder.create()
        dialog.show()
    }

    protected fun showConfirmDialog(
        title: String?,
        message: String?,
        onClickOkListener: DialogInterface.OnClickListener?,
        onClickCancelListener: DialogInterface.OnClickListener?
    ) {
        if (isFinished()) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok), onClickOkListener)
            .setNegativeButton(getString(R.string.cancel), onClickCancelListener)

        val dialog = builder.create()
        dialog.show()
    }

    fun showProgressBar() {
        try {
            if (isFinished()) return
            // Dismisses the previous dialog first, so the field never loses track of one that is
            // still on screen.
            closeProgressBar()
            val dialog = DialogUtil.createCustomProgressDialog(this, false)
            this.dialog = dialog
            // If the factory returns null, the `!!` throws and the catch below swallows it, so no
            // dialog appears.
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun closeProgressBar() {
        try {
            // Dismisses only while the dialog is on screen, also when the activity is finishing.
            // Otherwise the reference is kept. Synchronized so concurrent callers cannot both pass
            // the check and dismiss the same dialog.
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeProgressBarOnUIThread() {
        // For callers on background threads, since the dialog must be dismissed on the UI thread.
        runOnUiThread { this.closeProgressBar() }
    }

    /**
     * Use this from background threads; `showToast` must be called on a thread with a Looper.
     */
    fun showToastOnUIThread(msg: String?) {
        runOnUiThread {
            showToast(msg)
        }
    }

    fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(msgId: Int) {
        showToast(getString(msgId))
    }

    /**
     * Has a side effect: it shows a no-connection toast whenever it returns false.
     */
    fun isConnected(): Boolean {
        if (!NetworkUtil.isConnected(this)) {
            showToast(R.string.msg_no_connection_available)
            return false
        }
        return true
    }

    fun isFinished(): Boolean {
        return isDestroyed || isFinishing
    }

    fun showInputTextDialog(
        toast: String, title: String,
        textContent: String,
        inputType: Int,
        onClickListener: InputDialogOnClickListener
    ) {
        if (!TextUtils.isEmpty(toast)) {
            showToast(toast)
        }
        // The builder's `show()` creates the dialog and shows it in one step.
        val alertDialog = createInputDialog(title, textContent, onClickListener, inputType)
        alertDialog.show()

        GlobalScope.launch(Dispatchers.Main) {
            // The short wait lets the dialog window attach and the EditText take focus before the
            // keyboard is requested.
            delay(100)
            showKeyBoard()
        }
    }

    /**
     * Returns a builder that has not been shown yet; the caller must call `show()`.
     */
    fun createInputDialog(
        title: String,
        textContent: String,
        onInputDialogListener: InputDialogOnClickListener,
        inputType: Int
    ): AlertDialog.Builder {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)

        val viewInflated = layoutInflater.inflate(R.layout.view_dialog_input_pass, null)
        viewInflated.requestFocus()
        val input = viewInflated.findViewById<EditText>(R.id.edt_input)
        input.inputType = inputType
        input.setText(textContent)
        builder.setView(viewInflated)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            hideKeyBoard(input)
            dialog.dismiss()
            // The listener receives the text exactly as typed. Cancel calls its own callback and
            // passes no text.
            onInputDialogListener.onOKButtonOnClick(input.text.toString())
        }

        builder.setNegativeButton(this@BaseActivity.getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
            onInputDialogListener.onCancelButtonOnClick()
        }
        return builder
    }

    fun showKeyBoard() {
        // `toggleSoftInput` flips the keyboard's state, so hiding it first makes the toggle always
        // end with the keyboard shown.
        hideKeyBoard()
        try {
            val imm: InputMethodManager? =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (ignored: Exception) {
        }
    }

    fun hideKeyBoard() {
        try {
            val imm: InputMethodManager? =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view, `currentFocus!!` throws and the catch ignores it, so nothing
            // is hidden.
            imm?.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Uses the given field's own window token. This works when focus is in a dialog window rather
     * than in the activity's window.
     */
    fun hideKeyBoard(v: EditText) {
        try {
            val inputMethodManager: InputMethodManager? =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
        } catch (ignored: Exception) {
        }
    }

    fun copyTextToClipBoard(text: String?) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("label", text)
        clipboard!!.setPrimaryClip(clip)
    }

    protected fun showToastInCenter(msg: String?) {
        try {
            // Built on the application context, so the toast does not depend on this activity's
            // window.
            val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val TAG = BaseActivity::class.java.simpleName
    }
}
