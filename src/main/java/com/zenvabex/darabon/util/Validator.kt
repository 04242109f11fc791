/*
 * EditText extensions that validate a field and return whether it passed. Each one switches the
 * field between the normal and red rounded backgrounds and shows or hides the given error view.
 */
package com.zenvabex.darabon.util

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.zenvabex.darabon.R

fun EditText.isTextValid(errorView: TextView): Boolean {
    var isTextOk = true

    if (text.isEmpty()) {
        this.setBackgroundResource(R.drawable.rounded_field_background_red)
        errorView.visibility = View.VISIBLE
        errorView.text = context.getString(R.string.field_cant_be_empty)

        isTextOk = false
    } else {
        this.setBackgroundResource(R.drawable.rounded_field_background)
        // INVISIBLE keeps the error view's space, so the layout does not shift when the error
        // appears.
        errorView.visibility = View.INVISIBLE
    }

    return isTextOk
}

fun EditText.isPhoneValid(errorView: TextView): Boolean {
    // The regex allows an optional '+' followed by 8 to 15 digits. With the "09" prefix check,
    // "09123456789" (11 digits) passes, while "+0912345678" fails because it starts with '+'.
    val regex = "^[+]?[0-9]{8,15}$".toRegex()

    return if (!TextUtils.isEmpty(this.text) && regex.matches(this.text.toString()) && this.text.startsWith("09")) {
        this.setBackgroundResource(R.drawable.rounded_field_background)
        errorView.visibility = View.INVISIBLE
        true
    } else {
        regex.matches(this.text)

        this.setBackgroundResource(R.drawable.rounded_field_background_red)
        errorView.visibility = View.VISIBLE
        errorView.text = context.getString(R.string.phone_invalid)

        false
    }
}
