/*
 * Builds dialogs with no title bar and a transparent window background from layout resources, and
 * every public factory goes through the private create. The order dialog also wires three rows of
 * its layout to the OnClickOrder callbacks. A row click only calls the listener and does not close
 * the dialog, so the listener has to dismiss it if that is wanted.
 */
package com.renvemex.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

import com.renvemex.documentapp.filereader.R

object DialogUtil {

    interface OnClickOrder {
        fun onClickOrderByName()
        fun onClickOrderByCreatedTime()
        fun onClickOrderByAccessedTime()
    }

    /**
     * Returns null instead of throwing when no context is given, so callers must check the result
     * before showing it.
     */
    fun createCustomProgressDialog(context: Context?, cancelable: Boolean): Dialog? {
        return if (context == null) null else create(context, R.layout.dialog_progress, cancelable)
    }

    fun createOrderDialog(activity: Activity, cancelable: Boolean, listener: OnClickOrder): Dialog {
        val dialog = create(activity, R.layout.dialog_order, cancelable)
        dialog.findViewById<View>(R.id.layout_order_by_name).setOnClickListener { listener.onClickOrderByName() }
        dialog.findViewById<View>(R.id.layout_order_by_create).setOnClickListener { listener.onClickOrderByCreatedTime() }
        dialog.findViewById<View>(R.id.layout_order_by_accessed).setOnClickListener { listener.onClickOrderByAccessedTime() }
        return dialog
    }

    fun createCustomRatingBarDialog(activity: Activity, cancelable: Boolean): Dialog {
        return create(activity, R.layout.dialog_rating, cancelable)
    }

    private fun create(context: Context, layout: Int, cancelable: Boolean): Dialog {
        val dialog = Dialog(context)
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.setCancelable(cancelable)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        return dialog
    }
}
