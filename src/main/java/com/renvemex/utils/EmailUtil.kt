/*
 * Opens the system chooser to send an email-type message with an optional subject, body and
 * attachment. It also marks the intent with an openInApp flag.
 */
package com.renvemex.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import com.renvemex.documentapp.filereader.R

class EmailUtil {
    companion object {
        val EXTRA_OPEN_IN_APP = "openInApp"
        fun sendMail(context: Context, attachmentUri: Uri?, subject: String?, body: String?, isBodyInHtml: Boolean) {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "vnd.android.cursor.dir/email"
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(
                Intent.EXTRA_TEXT, if (isBodyInHtml) Html.fromHtml(body) else body
            )
            emailIntent.putExtra(EXTRA_OPEN_IN_APP, true)
            // The stream extra is added only when an attachment is given, so text-only messages
            // carry no empty attachment.
            if (attachmentUri != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri)
            }
            // The chooser lets the user pick a sending app each time instead of using a default.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_via)))
        }
    }
}
