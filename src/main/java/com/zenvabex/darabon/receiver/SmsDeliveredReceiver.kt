/*
 * Turns the result code of an SMS delivery-report broadcast into a long snackbar on the held
 * activity. It also posts a DeliverEvent on the default EventBus so subscribers learn the outcome:
 * true for RESULT_OK, false for RESULT_CANCELED.
 */
package com.zenvabex.darabon.receiver

import ali.khaleghi.batman.util.Snacker

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.material.snackbar.Snackbar
import com.zenvabex.darabon.R
import com.zenvabex.darabon.eventbus.DeliverEvent

import org.greenrobot.eventbus.EventBus

class SmsDeliveredReceiver(private val activity: Activity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other result code shows no snackbar and posts no event.
        when (resultCode) {
            Activity.RESULT_OK -> {
               Snacker.show(activity,context.getString(R.string.sms_delivered), Snackbar.LENGTH_LONG)
                EventBus.getDefault().post(DeliverEvent(true))
            }
            Activity.RESULT_CANCELED -> {
                Snacker.show(activity,context.getString(R.string.sms_not_delivered), Snackbar.LENGTH_LONG)
                EventBus.getDefault().post(DeliverEvent(false))
            }
        }
    }
}
