/*
 * Drives the dashboard under Robolectric through its first start, its help tour, the intro screen
 * and the results of a sent SMS, checking what each leaves on screen, in preferences or among the
 * intents the shadows record. The helpers walk the view tree to find the showing tour step, the
 * open permission dialog or the snackbar text. They answer the system's permission prompt by
 * dispatching the result Robolectric recorded, and fire the sent or delivery PendingIntent of the
 * last SMS. Each test sets up its panel and launches through AppTestSupport, and the After hook
 * hands cleanup to AppTestSupport.reset.
 */
package com.zenvabex.darabon

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.github.amlcurran.showcaseview.ShowcaseView
import com.zenvabex.darabon.AppTestSupport.app
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.service.BroadCastService
import com.zenvabex.darabon.view.activity.intro.IntroActivity
import com.zenvabex.darabon.view.activity.register.RegisterActivity
import com.zenvabex.darabon.view.dialog.PermissionDialog

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast


/** Jobs 13, 15 and 16: the first dashboard start's tour and permissions, the intro, SMS results. */
@RunWith(RobolectricTestRunner::class)
class FirstDashboardStartTest {

    @After
    fun tearDown() = AppTestSupport.reset()

    /**
     * Collects view itself, if it is of type, then each descendant, depth first, parents before
     * children. A view that is not a ViewGroup contributes only itself or nothing. The callers
     * rely on this order when they take lastOrNull or first.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } } ?: emptyList())

    /**
     * Null once the tour has ended, which is what stops the step loop in the first test.
     */
    private fun showcase(activity: Activity): ShowcaseView? =
        all(activity.window.decorView, ShowcaseView::class.java).lastOrNull { it.isShowing }

    /**
     * The isShowing filter skips permission dialogs that were shown earlier and are now dismissed.
     */
    private fun permissionDialog(): PermissionDialog? =
        ShadowDialog.getShownDialogs().filterIsInstance<PermissionDialog>().lastOrNull { it.isShowing }

    /** Answers the system's permission prompt that [activity] raised last, as the system does. */
    private fun answer(activity: Activity, permission: String, grant: Boolean) {
        // Asserts the prompt asked for exactly this one permission, so a test that answers
        // SEND_SMS and then RECEIVE_SMS also proves they were asked one after the other.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        // The grant state is changed before the result is dispatched, so any permission check made
        // while handling the result sees the answer.
        if (grant) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        // Dispatches the result the way the framework reports a permission answer: the
        // requestPermissions who, the recorded request code, and the names and results extras, one
        // entry for the one permission.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(permission))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                    intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))
        AppTestSupport.idle()
    }


    /**
     * Text of the snackbar_text view placed last in depth-first order under the content view, or
     * null if no snackbar is there.
     */
    private fun snackbar(activity: Activity): String? =
        all(activity.findViewById(android.R.id.content), TextView::class.java).lastOrNull { it.id == R.id.snackbar_text }?.text?.toString()

    @Test
    fun firstDashboardStartRunsTheTourThenAsksForPermissions() {
        AppTestSupport.registerPanel(firstStart = true)
        val dashboard = AppTestSupport.launch()
        var steps = 0
        // Clicks through every tour step. The cap of 20 makes a tour that never ends fail the
        // count of 12 below instead of looping forever, and idle(1000) lets each step's transition
        // finish before the next lookup.
        while (steps < 20) {
            val step = showcase(dashboard) ?: break
            steps++
            step.findViewById<View>(R.id.showcase_button).performClick()
            AppTestSupport.idle(1000)
        }
        assertEquals(12, steps)

        // After the tour the permission dialog shows; confirming it raises the SEND_SMS prompt,
        // and granting that leads straight to the RECEIVE_SMS prompt.
        permissionDialog()!!.findViewById<View>(R.id.confirmButton).performClick()
        answer(dashboard, Manifest.permission.SEND_SMS, true)
        answer(dashboard, Manifest.permission.RECEIVE_SMS, true)
        // Once both are granted, the dashboard starts BroadCastService and stores
        // permission_dialog_shown as true.
        assertEquals(BroadCastService::class.java.name, shadowOf(dashboard).nextStartedService.component!!.className)
        assertEquals(true, SPHelper.get(app, "permission_dialog_shown", false))

        // The overlay request comes next; its done button opens the overlay settings screen for a
        // result with request code 144.
        val overlay = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.grant_overlay_permission), overlay.findViewById<TextView>(R.id.captionText).text.toString())
        overlay.findViewById<View>(R.id.doneButton).performClick()
        val settings = shadowOf(dashboard).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION to 144, settings.intent.action to settings.requestCode)
    }

    @Test
    fun refusedSmsPermissionsEndThePermissionChain() {
        AppTestSupport.registerPanel(firstStart = true)
        // help_shown set to true skips the tour, so the permission dialog is the first thing
        // shown.
        SPHelper.put(app, "help_shown", true)
        var dashboard = AppTestSupport.launch()
        permissionDialog()!!.findViewById<View>(R.id.confirmButton).performClick()
        answer(dashboard, Manifest.permission.SEND_SMS, false)
        assertEquals(app.getString(R.string.send_sms_permission_needed), ShadowToast.getTextOfLatestToast())
        // The last request is still SEND_SMS: after a refusal no RECEIVE_SMS prompt is raised.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(dashboard).lastRequestedPermission.requestedPermissions[0])

        // Clearing the flag brings the dialog back on the next launch, and with SEND_SMS already
        // granted the first prompt is RECEIVE_SMS; refusing it shows a snackbar and starts no
        // service.
        SPHelper.put(app, "permission_dialog_shown", false)
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        dashboard = AppTestSupport.launch()
        permissionDialog()!!.findViewById<View>(R.id.confirmButton).performClick()
        answer(dashboard, Manifest.permission.RECEIVE_SMS, false)
        assertEquals(app.getString(R.string.receive_sms_permission_needed), snackbar(dashboard))
        assertNull(shadowOf(dashboard).nextStartedService)
    }

    @Test
    fun helpMenuRunsTheTourAgainAndUnderstandEndsIt() {
        AppTestSupport.registerPanel()
        val dashboard = AppTestSupport.launch()
        // Without firstStart the tour does not run on launch.
        assertNull(showcase(dashboard))
        pickMenuItem(dashboard, R.id.helpMenu)
        val understand = all(showcase(dashboard)!!, Button::class.java).first { it.text == app.getString(R.string.understand) }
        // Understand ends the whole tour at once, not just the current step, and no permission
        // dialog follows it.
        understand.performClick()
        AppTestSupport.idle(1000)
        assertNull(showcase(dashboard))
        assertNull(permissionDialog())
    }

    @Test
    fun introShowsItsSlidesAndSkipOpensRegistration() {
        // setup() runs the activity through create, start and resume before the pager is read.
        val intro = Robolectric.buildActivity(IntroActivity::class.java, Intent(app, IntroActivity::class.java)).setup().get()
        AppTestSupport.idle()
        val pager = all(intro.window.decorView, ViewPager2::class.java).single()
        assertEquals(2, pager.adapter!!.itemCount)
        val texts = AppTestSupport.visibleTexts(intro)
        assertTrue(texts.toString(), texts.containsAll(listOf("(image)", "Skip", "Next")) && texts.size >= 5)

        all(intro.window.decorView, TextView::class.java).first { it.text == "Skip" }.performClick()
        val register = AppTestSupport.startNext(intro)!!
        // Skip opens registration with first_device set to true and finishes the intro.
        assertTrue(register is RegisterActivity && register.intent.getBooleanExtra("first_device", false))
        assertTrue(intro.isFinishing)
    }

    /** Sends sync from the dashboard with password 1234, as a user does; returns the dashboard. */
    private fun sync(): Activity {
        // SMS permissions are granted before launch, so the sync button leads straight to the
        // password dialog.
        AppTestSupport.grantSmsPermissions()
        AppTestSupport.registerPanel()
        val dashboard = AppTestSupport.launch()
        dashboard.findViewById<View>(R.id.syncButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.password_input).setText("1234")
        dialog.findViewById<View>(R.id.doneButton).performClick()
        assertEquals(AppTestSupport.PANEL_SIM1 to "sync,1234,6", AppTestSupport.lastSms())
        return dashboard
    }

    /** Reports [code] for the sent SMS as the phone does, through the PendingIntent it was given. */
    private fun report(delivered: Boolean, code: Int) {
        // The shadow keeps the parameters of the last multipart send. Its sentIntents and
        // deliveryIntents are the PendingIntents the app passed in, and sending one with a result
        // code is how the phone reports that outcome back to the app.
        val params = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams
        (if (delivered) params.deliveryIntents else params.sentIntents)[0].send(app, code, null)
        AppTestSupport.idle()
    }

    @Test
    fun sentAndDeliveredResultsShowTheirSnackbars() {
        val dashboard = sync()
        report(delivered = false, Activity.RESULT_OK)
        assertEquals(app.getString(R.string.sms_sent), snackbar(dashboard))
        report(delivered = true, Activity.RESULT_OK)
        assertEquals(app.getString(R.string.sms_delivered), snackbar(dashboard))
    }

    @Test
    fun failedSendAndDeliveryShowTheirSnackbars() {
        val dashboard = sync()
        for ((code, text) in listOf(SmsManager.RESULT_ERROR_GENERIC_FAILURE to R.string.sms_not_sent,
                SmsManager.RESULT_ERROR_NO_SERVICE to R.string.sms_no_service)) {
            report(delivered = false, code)
            // Still shown well past a blink: each result is given Snackbar's long length.
            AppTestSupport.idle(2000)
            assertEquals(app.getString(text), snackbar(dashboard))
        }
        // A canceled delivery result is reported as not delivered.
        report(delivered = true, Activity.RESULT_CANCELED)
        assertEquals(app.getString(R.string.sms_not_delivered), snackbar(dashboard))
    }
}
