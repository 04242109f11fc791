/*
 * Turns the result code of an SMS sent-status broadcast into a long snackbar on the activity given
 * at construction. Three failure codes share one "not sent" message, and lack of service gets its
 * own text; this receiver posts no event.
 */
package com.zenvabex.darabon.receiver

import ali.khaleghi.batman.util.Snacker

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager

import com.google.android.material.snackbar.Snackbar
import com.zenvabex.darabon.R

class SmsSentReceiver(private val activity: Activity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Result codes not listed below produce no message at all.
        when (resultCode) {
            Activity.RESULT_OK -> {
                Snacker.show(activity,context.getString(R.string.sms_sent), Snackbar.LENGTH_LONG)
            }
            // Generic failure, radio off and null PDU are not told apart; the user sees the same
            // text for all three.
            SmsManager.RESULT_ERROR_GENERIC_FAILURE,
            SmsManager.RESULT_ERROR_RADIO_OFF,
            SmsManager.RESULT_ERROR_NULL_PDU -> {
                Snacker.show(activity,context.getString(R.string.sms_not_sent), Snackbar.LENGTH_LONG)
            }
            SmsManager.RESULT_ERROR_NO_SERVICE -> {
                Snacker.show(activity,context.getString(R.string.sms_no_service), Snackbar.LENGTH_LONG)
            }
        }
    }
}
