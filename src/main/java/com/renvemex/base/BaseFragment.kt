/*
 * Base fragment with the same kind of helpers as the base activity: a permission request, the
 * activity title, alert and yes/no dialogs, a progress dialog, toasts and a connectivity check.
 * `isFinish` requires the fragment to be attached, resumed and not detached, and the dialog
 * helpers check it before showing anything. The progress dialog lives in the private `dialog`
 * field. A second show is ignored while one is still on screen, and `changeMessageOfProgressBar`
 * updates its text in place.
 */
package com.renvemex.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.renvemex.config.ALog
import com.renvemex.documentapp.filereader.R
import com.renvemex.utils.DialogUtil
import com.renvemex.utils.NetworkUtil

open class BaseFragment : Fragment() {
    private var title: String? = null
    protected var mActivity: FragmentActivity? = null
    private var isFinish = false
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every subclass takes part in the options menu.
        setHasOptionsMenu(true)
        mActivity = activity
    }

    fun requestSinglePermission(permission: String, requestCode: Int): Boolean {
        var isRequest = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ActivityCompat.checkSelfPermission(
                requireContext(), permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), requestCode)
            isRequest = true
        }
        return isRequest
    }

    fun setTitle(res: Int) {
        val title = getString(res)
        setTitle(title)
    }

    fun setTitle(title: String?) {
        this.title = title
        // While the fragment is not attached, the title is only stored and the activity's title is
        // not changed.
        if (already()) {
            mActivity = activity
            mActivity!!.title = this.title
        }
    }

    fun already(): Boolean {
        return isAdded && activity != null
    }

    protected fun showAlertDialog(title: String?, message: String?) {
        // Has no lifecycle check, unlike the confirm dialog below.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface, _ ->
                dialog.dismiss()
            }

        val dialog = builder.create()
        dialog.show()
    }

    protected fun showConfirmDialog(
        title: String?,
        message: String?,
        onClickYesListener: DialogInterface.OnClickListener?
    ) {
        if (isFinish()) return
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.yes), onClickYesListener)
            .setNegativeButton(R.string.no, null)

        val dialog = builder.create()
        dialog.show()
    }

    fun showProgressBar() {
        try {
            // `requireActivity` throws when the fragment is detached; the catch then ends the call
            // before any dialog is made.
            ALog.e("showProgressBar", "before check ${this.requireActivity().localClassName}")

            // Unlike the activity version, an existing progress dialog that is still showing is
            // kept, and the call returns.
            if (isFinish() || isShowingProgressBar()) return

            ALog.e("showProgressBar", "isAdded check ${this.requireActivity().localClassName}")

            val dialog = DialogUtil.createCustomProgressDialog(activity, false)
            this.dialog = dialog
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setFinish(finish: Boolean) {
        this.isFinish = finish
    }

    fun isFinish(): Boolean {
        // Returns true whenever the fragment is not resumed, so dialogs only appear while it is in
        // the foreground.
        return isDetached || !isAdded || !isResumed || activity == null
    }

    fun isShowingProgressBar(): Boolean {
        if (dialog != null && dialog!!.isShowing) {
            return true
        }
        return false
    }

    fun closeProgressBar() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun closeProgressBarOnUIThread() {
        if (activity == null) return
        requireActivity().runOnUiThread { closeProgressBar() }
    }

    fun changeMessageOfProgressBar(@StringRes msgId: Int) {
        if (!isResumed || dialog == null || !dialog!!.isShowing) return
        // Looks up the text view by id inside the custom progress layout, so that layout must
        // contain `contentView`.
        val tvContent: TextView = dialog!!.findViewById(R.id.contentView)
        tvContent.setText(msgId)
    }

    fun showToastOnUIThread(msg: String) {
        if (activity == null) return
        requireActivity().runOnUiThread { showToast(msg) }
    }

    fun showToast(msg: String) {
        // A toast asked for while detached is dropped silently.
        if (activity == null) return
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(msgId: Int) {
        val msg = getString(msgId)
        showToast(msg)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    fun isConnected(): Boolean {
        if (!NetworkUtil.isConnected(requireContext())) {
            // Shows a dismiss-only alert dialog, where the activity version shows a toast.
            showAlertDialog(null, getString(R.string.msg_no_connection_available))
            return false
        }
        return true
    }

    companion object {
        private val TAG = BaseFragment::class.java.simpleName
    }
}
