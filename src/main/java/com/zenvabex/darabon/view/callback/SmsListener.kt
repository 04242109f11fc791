package com.zenvabex.darabon.view.callback

/**
 * Outcome of sending an SMS, with no-op defaults; a failure carries a message.
 */
interface SmsListener {
    fun onSent() {}
    fun onFailure(message: String) {}
}
