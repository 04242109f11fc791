package com.zenvabex.darabon

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Binder
import android.os.IInterface
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zenvabex.darabon.data.db.DaraDatabase
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.repository.DeviceRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.service.BroadCastService
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.activity.splash.SplashActivity
import com.zenvabex.darabon.receiver.SmsParser

import org.koin.core.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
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

    /**
     * Grants the SMS permissions and plays the phone's SMS service, which Robolectric lacks:
     * SmsManager asks it for the subscription before dividing a message. It answers 1 for ints,
     * false and null otherwise, and a local binder for asBinder, which TelephonyManager links to.
     */
    @Suppress("UNCHECKED_CAST")
    fun grantSmsPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS)
        val type = Class.forName("com.android.internal.telephony.ISms")
        val binder = Binder()
        val service = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            if (method.name == "asBinder") binder
            else when (method.returnType) { Int::class.javaPrimitiveType -> 1; Boolean::class.javaPrimitiveType -> false; else -> null }
        }
        ShadowServiceManager.addBinderService("isms", type as Class<IInterface>, service as IInterface)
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

    /**
     * Stores the examples' panel, as registration does, and marks the first dashboard start's
     * help tour and permission dialog as done unless [firstStart].
     */
    fun registerPanel(firstStart: Boolean = false): Device {
        val device = Device("Home", "S1", PANEL_SIM1, PANEL_SIM2)
        GlobalContext.get().koin.get<DeviceRepository>().insert(device)
        SPHelper.put(app, "selectedDeviceID", PANEL_SIM1)
        SPHelper.put(app, "language_selected", true)
        SPHelper.put(app, "help_shown", !firstStart)
        SPHelper.put(app, "permission_dialog_shown", !firstStart)
        return device
    }

    /**
     * Starts the app as the launcher does and follows the splash to the screen it opens;
     * returns that screen.
     */
    fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2500)
        return startNext(splash)!!
    }

    /** Starts the app on a registered panel, with the SMS listener running as after permissions. */
    fun startDashboard(): DashboardActivity {
        grantSmsPermissions()
        registerPanel()
        Robolectric.buildService(BroadCastService::class.java).create()
        return launch() as DashboardActivity
    }

    /** Starts the activity that [from] asked for, as the system would; null when it asked for none. */
    fun startNext(from: Activity): Activity? {
        val next = shadowOf(from).nextStartedActivity ?: return null
        return Robolectric.buildActivity(Class.forName(next.component!!.className)
            .asSubclass(Activity::class.java), next).setup().get()
    }

    /**
     * Idles the main looper until [condition] holds, giving Room's and WorkManager's background
     * threads real time to post their results; fails after [timeoutMillis].
     */
    fun until(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            Thread.sleep(20)
        }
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
        deliverSms(sender, *parts)
    }

    /** Delivers an SMS as [receiveSms] does, at once, without waiting out the debounce. */
    fun deliverSms(sender: String, vararg parts: String) {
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
