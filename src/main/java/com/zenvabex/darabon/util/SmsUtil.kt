/*
 * Sends a text message in as many parts as SmsManager splits it into, either after asking for both
 * SMS permissions or directly from any context. Every part carries the same sent and delivered
 * broadcast PendingIntents. The BaseActivity path registers the activity's receivers for those
 * broadcasts once per activity, guarded by its smsReceiversRegistered flag. The optional
 * SmsListener gets onSent when the send call returns, or onFailure with the failure text when it
 * throws.
 */
package com.zenvabex.darabon.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.SmsManager

import ali.khaleghi.batman.util.Snacker

import com.baurine.permissionutil.PermissionUtil
import com.google.android.material.snackbar.Snackbar
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.SmsListener

import java.util.ArrayList

object SmsUtil {

    fun sendSMS(activity: BaseActivity, phoneNumber: String, message: String, smsListener: SmsListener?) {

        // Receive permission is asked only after send permission is granted. Refusing either one
        // shows a snackbar, and neither listener method is called.
        CheckPermissionUtil.checkSendSmsPermission(activity, object : PermissionUtil.ReqPermissionCallback {
            override fun onResult(granted: Boolean) {
                if (granted) {

                    CheckPermissionUtil.checkReceiveSmsPermission(activity, object : PermissionUtil.ReqPermissionCallback {
                        override fun onResult(granted: Boolean) {
                            if (granted) {

                                val listSmsSentIntent = ArrayList<PendingIntent>()
                                val listSmsDeliveredIntent = ArrayList<PendingIntent>()

                                // One PendingIntent is built per action string and shared by every
                                // message part below.
                                val sendSmsIntent = PendingIntent.getBroadcast(activity, 0, Intent("SMS_SENT"), 0)
                                val deliverySmsIntent = PendingIntent.getBroadcast(activity, 0, Intent("SMS_DELIVERED"), 0)

                                // Registered before sending so the first broadcast is not missed;
                                // only the activity's first send registers them.
                                if (!activity.smsReceiversRegistered) {
                                    activity.registerReceiver(activity.sendBroadcastReceiver, IntentFilter("SMS_SENT"))
                                    activity.registerReceiver(activity.deliveryBroadcastReceiver, IntentFilter("SMS_DELIVERED"))
                                    activity.smsReceiversRegistered = true
                                }

                                try {
                                    val smsManager = SmsManager.getDefault()
                                    val messageParts = smsManager.divideMessage(message)

                                    // The sent and delivered lists must hold one entry per part,
                                    // so a message split into 3 parts gets 3 copies of each
                                    // intent.
                                    for (i in 0 until messageParts.size) {
                                        listSmsSentIntent.add(i, sendSmsIntent)
                                        listSmsDeliveredIntent.add(i, deliverySmsIntent)
                                    }

                                    smsManager.sendMultipartTextMessage(phoneNumber, null, messageParts, listSmsSentIntent, listSmsDeliveredIntent)

                                    // onSent means only that SmsManager accepted the message
                                    // without an exception. The real outcome arrives later through
                                    // the SMS_SENT and SMS_DELIVERED broadcasts.
                                    smsListener?.onSent()

                                } catch (e: Exception) {
                                    // Any exception from dividing or sending is shown as a long
                                    // snackbar and also passed to the listener.
                                    e.printStackTrace()
                                    Snacker.show(activity, activity.getString(R.string.failed_to_send_sms), Snackbar.LENGTH_LONG)

                                    smsListener?.onFailure(activity.getString(R.string.failed_to_send_sms))
                                }

                            } else
                                Snacker.show(activity, activity.getString(R.string.receive_sms_permission_needed))
                        }
                    })

                } else
                    Snacker.show(activity, activity.getString(R.string.send_sms_permission_needed))
            }
        })

    }

    /**
     * Uses the same sending steps but skips the permission prompts and receiver registration. The
     * caller must already hold SEND_SMS and must register its own receivers if it wants the
     * broadcasts. Failures reach only the listener.
     */
    fun sendSmsWithoutPermissionCheck(context: Context, phoneNumber: String, message: String, smsListener: SmsListener?) {
        val listSmsSentIntent = ArrayList<PendingIntent>()
        val listSmsDeliveredIntent = ArrayList<PendingIntent>()

        val sendSmsIntent = PendingIntent.getBroadcast(context, 0, Intent("SMS_SENT"), 0)
        val deliverySmsIntent = PendingIntent.getBroadcast(context, 0, Intent("SMS_DELIVERED"), 0)

        try {
            val smsManager = SmsManager.getDefault()
            val messageParts = smsManager.divideMessage(message)

            for (i in 0 until messageParts.size) {
                listSmsSentIntent.add(i, sendSmsIntent)
                listSmsDeliveredIntent.add(i, deliverySmsIntent)
            }

            smsManager.sendMultipartTextMessage(phoneNumber, null, messageParts, listSmsSentIntent, listSmsDeliveredIntent)

            smsListener?.onSent()
        } catch (e: Exception) {
            e.printStackTrace()
            smsListener?.onFailure(context.getString(R.string.failed_to_send_sms))
        }

    }

}
