/*
 * OK delivers the entered text, possibly null; Cancel delivers nothing.
 */
package com.renvemex.model

interface InputDialogOnClickListener {
    fun onOKButtonOnClick(text: String?)
    fun onCancelButtonOnClick()
}
