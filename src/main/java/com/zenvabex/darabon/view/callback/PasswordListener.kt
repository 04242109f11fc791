package com.zenvabex.darabon.view.callback

/**
 * Password prompt callback whose methods default to no-ops, so implementers override only what
 * they need.
 */
interface PasswordListener {
    fun onEnteredPassword(password: String) {}
    fun onCanceled() {}
}
