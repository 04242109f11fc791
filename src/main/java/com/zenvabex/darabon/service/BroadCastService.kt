package com.zenvabex.darabon.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.provider.Telephony

import com.zenvabex.darabon.receiver.SmsParser

/**
 * Listens for incoming SMS while it runs and passes each one to SmsParser.
 */
class BroadCastService : Service() {

    /**
     * Registered without a Handler, so onReceive and therefore SmsParser run on the main thread.
     * The parts of a long SMS are joined per sender first, because SmsParser drops a second call
     * within one second.
     */
    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bodies = LinkedHashMap<String, StringBuilder>()
            for (message in Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                bodies.getOrPut(message.originatingAddress ?: "") { StringBuilder() }.append(message.messageBody ?: "")
            }
            for ((sender, body) in bodies)
                SmsParser.parseInput(this@BroadCastService, body.toString(), sender)
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(smsReceiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
    }

    override fun onDestroy() {
        unregisterReceiver(smsReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
