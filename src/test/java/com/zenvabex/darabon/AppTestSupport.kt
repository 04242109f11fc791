package com.zenvabex.darabon

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zenvabex.darabon.data.db.DaraDatabase
import com.zenvabex.darabon.receiver.SmsParser

import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * Plays the phone and the panel for the tests: SMS in and out, the main looper, and the static
 * state that outlives one Robolectric test (Koin, the database, SmsParser).
 */
object AppTestSupport {

    /** The panel the tests register, as sms-protocol.md's examples assume. */
    const val PANEL_SIM1 = "09121234567"
    const val PANEL_SIM2 = "09351234567"

    private val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe")
        .apply { isAccessible = true }.get(null) as sun.misc.Unsafe

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun grantSmsPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS)
    }

    /**
     * Ends what one test left behind: Koin's global context, the database and SmsParser's
     * debounce flag and its view models, which it took from the Koin that has just stopped.
     */
    fun reset() {
        SmsParser.parserEnabled = true
        for (field in SmsParser::class.java.declaredFields.filter { it.name.endsWith("\$delegate") }) {
            val type = Class.forName("com.zenvabex.darabon.viewmodel." +
                    field.name.removeSuffix("\$delegate").replaceFirstChar { it.uppercase() })
            // The delegates are static final: only Unsafe can swap them.
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
                lazy { (SmsParser as KoinComponent).getKoin().get<Any>(type.kotlin, null, null) })
        }
        stopKoin()
        DaraDatabase.destroyInstance()
    }

    /** Runs the main looper for [millis] of simulated time. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** The text and destination of the last SMS the app sent. */
    fun lastSms(): Pair<String, String>? {
        val params = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams ?: return null
        return params.destinationAddress to params.parts.joinToString("")
    }

    /**
     * Delivers [text] from [sender] as the phone does: an SMS_RECEIVED broadcast whose pdus are
     * GSM SMS-DELIVER PDUs with UCS2 text, one PDU a part. Idles past SmsParser's one-second
     * debounce first, so that each call is taken as a new message.
     */
    fun receiveSms(sender: String, vararg parts: String) {
        idle(1100)
        val intent = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        intent.putExtra("pdus", parts.map { pdu(sender, it) }.toTypedArray<Any>())
        intent.putExtra("format", "3gpp")
        app.sendBroadcast(intent)
        idle()
    }

    private fun pdu(sender: String, text: String): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(0x00) // no SMSC
        out.write(0x04) // SMS-DELIVER, no more messages
        val digits = sender.removePrefix("+")
        out.write(digits.length)
        out.write(if (sender.startsWith("+")) 0x91 else 0x81)
        (digits + if (digits.length % 2 == 1) "F" else "").chunked(2).forEach {
            out.write(Integer.parseInt("${it[1]}${it[0]}", 16))
        }
        out.write(0x00) // protocol id
        out.write(0x08) // UCS2
        // 2026-12-16 10:00:00 UTC, in swapped semi-octets
        listOf(0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00).forEach { out.write(it) }
        val body = text.toByteArray(Charsets.UTF_16BE)
        out.write(body.size)
        out.write(body)
        return out.toByteArray()
    }

    /** The texts a user sees under [view], in layout order: labels, buttons and field hints. */
    fun visibleTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = when {
            view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            view is android.widget.ImageView && view.drawable != null -> listOf("(image)")
            else -> emptyList()
        }
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) } else emptyList()
    }

    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)
}
