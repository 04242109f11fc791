/*
 * Drives the settings and alarm screens end to end under Robolectric. Each test registers a panel
 * through AppTestSupport, launches the app, creates BroadCastService and feeds panel replies in as
 * incoming SMS before it acts on any views. Settings tests reach SettingActivity through the
 * dashboard's popup menu and pick rows from list dialogs. They then follow the splash restart that
 * applying a choice asks for. Alarm tests deliver a partition alarm reply and check that
 * AlarmActivity is the next started activity, then build that screen themselves from the captured
 * intent.
 */
package com.zenvabex.darabon

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.service.BroadCastService
import com.zenvabex.darabon.view.activity.alarm.AlarmActivity
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.activity.settings.SettingActivity
import com.zenvabex.darabon.view.activity.splash.SplashActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The settings screen, reached from the dashboard's menu, and the alarm screen a partition alarm
 * opens.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAndAlarmTest {

    @After
    fun tearDown() = AppTestSupport.reset()

    private val panel = "+989121234567"

    /** E2: partition 1 in fire alarm, partition 2 in alarm, with the common trailer. */
    private val alarmReply = "010001064000007000001905140a1e0fa01c00"

    private fun audio(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Reads STREAM_MUSIC through the alarm activity's own AudioManager, the instance in which the
     * alarm screen's volume change shows.
     */
    private fun musicVolume(alarm: AlarmActivity) = audio(alarm).getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * Starts the app on a registered panel, delivers the panel's [replies], and opens Settings
     * from the dashboard's menu.
     */
    private fun openSettings(vararg replies: String): SettingActivity {
        // A stored panel makes the launch land on the dashboard rather than the registration form,
        // as StartAndPanelsTest checks.
        AppTestSupport.registerPanel()
        val dashboard = AppTestSupport.launch()
        // The service is created before any reply is delivered, so it already exists when they are
        // handled.
        Robolectric.buildService(BroadCastService::class.java).create()
        // Replies arrive in the order given, each as an SMS from the panel's number; a call with
        // no replies delivers nothing.
        replies.forEach { AppTestSupport.receiveSms(panel, it) }
        dashboard.findViewById<View>(R.id.menuButton).performClick()
        // Idling runs the click's posted work, so the popup is showing before latestPopupWindow is
        // read.
        AppTestSupport.idle()
        val menu = shadowOf(AppTestSupport.app).latestPopupWindow.contentView
        // The popup's content is either the ListView itself or a group whose first child is one;
        // anything else fails the cast and the test.
        val list = (menu as? ListView) ?: (menu as ViewGroup).getChildAt(0) as ListView
        // Position 2 is the third row, Settings; the same number serves as the row id, and no row
        // view is passed.
        list.performItemClick(null, 2, 2) // Devices, Help, Settings
        // The cast fails the test unless the activity the dashboard started is SettingActivity.
        return AppTestSupport.startNext(dashboard) as SettingActivity
    }

    /**
     * The display fragment is looked up by its tag; the !! fails the test if it is absent, and
     * callers expect it to be there as soon as Settings opens.
     */
    private fun display(settings: SettingActivity) =
        settings.supportFragmentManager.findFragmentByTag("display")!!.requireView()

    /** Picks row [position] of the list dialog that [button] opens, then presses Done. */
    private fun chooseAndApply(settings: SettingActivity, button: Int, position: Int) {
        // The button opens a list dialog, and idling lets it show before
        // ShadowDialog.getLatestDialog reads it.
        display(settings).findViewById<View>(button).performClick()
        AppTestSupport.idle()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // The row's view holder must already be laid out, or the !! fails; positions count from 0.
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Done belongs to the display fragment, not to the list dialog, so the choice is applied
        // only when this button is pressed.
        display(settings).findViewById<View>(R.id.doneButton).performClick()
    }

    /** Follows the restart the settings asked for, from the splash to the screen it opens. */
    private fun restart(settings: SettingActivity): DashboardActivity {
        // peekNextStartedActivity reads the intent without consuming it, so startNext below can
        // still start it.
        val intent = shadowOf(settings).peekNextStartedActivity()
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // NEW_TASK together with CLEAR_TASK replaces the old task, so nothing from before the
        // restart stays on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        val splash = AppTestSupport.startNext(settings)!!
        // The splash opens its next screen only after the clock moves on; StartAndPanelsTest
        // advances the same 2500 ms on a first start.
        AppTestSupport.idle(2500)
        // With a panel still stored, the splash leads to the dashboard, which is returned so the
        // caller can check the new configuration.
        return AppTestSupport.startNext(splash) as DashboardActivity
    }

    @Test
    fun choosingPersianRestartsRightToLeftInPersian() {
        val settings = openSettings()
        chooseAndApply(settings, R.id.languageButton, 1)
        val dashboard = restart(settings)
        // The direction is read from the restarted dashboard's decor view, not from the settings
        // screen that asked for the restart.
        assertEquals(View.LAYOUT_DIRECTION_RTL, dashboard.window.decorView.layoutDirection)
        // The visible texts are the failure message, so a miss shows what was on screen instead.
        assertTrue(AppTestSupport.visibleTexts(dashboard).toString(), "داشبورد" in AppTestSupport.visibleTexts(dashboard))
    }

    @Test
    fun choosingAFontSizeRestartsWithItsScale() {
        val settings = openSettings()
        chooseAndApply(settings, R.id.fontSizeButton, 3) // "20"
        // Both sides are boxed Floats here, so the scale must match 1.3 exactly.
        assertEquals(1.3f, restart(settings).resources.configuration.fontScale)
    }

    @Test
    fun settingsShowTheCreditOfTheLastReplyAndSaveTheAlarmSound() {
        val settings = openSettings("01000302103f" + "1905140a1e0fa01c00") // credit 4000
        val display = display(settings)
        // The credit shown comes from the reply delivered before Settings opened.
        assertEquals("40000 Rials", display.findViewById<TextView>(R.id.deviceChargeText).text.toString())

        val sound = display.findViewById<SwitchCompat>(R.id.alarmType)
        // One click flips the switch, and its text then names the audio alert.
        sound.performClick()
        assertEquals(settings.getString(R.string.audio_alert), sound.text.toString())
        // Back finishes Settings; the alarm opened next depends on the stored choice. Its music
        // volume becomes 7, because half of 15 rounds down.
        display.findViewById<View>(R.id.backButton).performClick()
        assertTrue(settings.isFinishing)
        // the next alarm plays at half the music range (15) instead of the ring volume (3)
        assertEquals(7, musicVolume(openAlarm()))
    }

    @Test
    fun settingControlsOpenTheDisplayPayAndPasswordScreens() {
        val settings = openSettings()
        val title = settings.findViewById<TextView>(R.id.titleText)
        // Each triple pairs a button with the fragment tag it should bring up and the title it
        // sets.
        for ((button, tag, text) in listOf(Triple(R.id.payButton, "pay", "Payment"),
                Triple(R.id.passwordButton, "password", "Change password"),
                Triple(R.id.displayButton, "display", "Change language"))) {
            settings.findViewById<View>(button).performClick()
            AppTestSupport.idle()
            assertEquals(text, title.text.toString())
            // The manager lists fragments in the order they were added, so the last one is the
            // screen the button just opened.
            val shown = settings.supportFragmentManager.fragments.last()
            assertEquals(tag, shown.tag)
            // isShown also needs every ancestor to be visible, so a fragment inside a hidden
            // container fails here.
            assertTrue(shown.requireView().isShown)
        }
        // a rotation keeps the open screens and the title
        val rotated = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // This second SettingActivity is built directly rather than through the dashboard, only to
        // check what recreation keeps.
        rotated.get().findViewById<View>(R.id.payButton).performClick()
        AppTestSupport.idle()
        // recreate saves the state and rebuilds the activity as a rotation does.
        rotated.recreate()
        // Only fragments in the container are compared: display from the start, then pay on top,
        // with no duplicates after the restore.
        assertEquals(listOf("display", "pay"), rotated.get().supportFragmentManager.fragments
            .filter { it.id == R.id.fragment_container }.map { it.tag })
        // The title still names the screen that was opened last.
        assertEquals("Payment", rotated.get().findViewById<TextView>(R.id.titleText).text.toString())
    }

    /**
     * Delivers a partition alarm and opens the screen it asks for, on a locked phone (Robolectric's
     * keyguard fails on the null callback an unlocked phone ignores) whose ring volume is 3 (set
     * as the screen is created: each Robolectric context has its own AudioManager) and which can
     * play the alarm sound (Robolectric's MediaPlayer must be told a length).
     */
    private fun openAlarm(): AlarmActivity {
        // The alarm reply makes the app start AlarmActivity; the test reads that intent instead of
        // letting the launch run.
        AppTestSupport.receiveSms(panel, alarmReply)
        // nextStartedActivity consumes the intent, so a later read would not see it again.
        val intent = shadowOf(AppTestSupport.app).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, intent.component!!.className)
        shadowOf(AppTestSupport.app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        // Every data source reports a length of 2000 ms and a preparation delay of 0, so preparing
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // The callback is never unregistered, so it also runs for every activity created later in
        // the same test, the rotated alarm screens included.
        AppTestSupport.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // The pre-create hook runs before the activity's onCreate, so the ring volume is
            // already 3 when the alarm screen reads it.
            override fun onActivityPreCreated(activity: Activity, state: Bundle?) =
                audio(activity).setStreamVolume(AudioManager.STREAM_RING, 3, 0)
            // These are the interface's abstract methods, left empty because only the pre-create
            // hook is needed.
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // setup takes the screen from create through resume, with the intent that the alarm reply
        // produced.
        return Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()
    }

    /** Starts the app and opens the alarm screen as a partition alarm reply does. */
    private fun alarm(): AlarmActivity {
        // This is the same start as openSettings, without delivering replies or opening the menu.
        AppTestSupport.registerPanel()
        AppTestSupport.launch()
        Robolectric.buildService(BroadCastService::class.java).create()
        return openAlarm()
    }

    @Test
    fun partitionAlarmShowsTheAlarmAndSoundsUntilDismissed() {
        // Every player is collected with its shadow as it is created, so each screen's sound can
        // be followed across the rotation.
        val players = ArrayList<Pair<MediaPlayer, ShadowMediaPlayer>>()
        ShadowMediaPlayer.setCreateListener { player, shadow -> players.add(player to shadow) }
        val alarm = alarm()
        // Texts are split into lines and empty ones dropped, so the two partition lines in the
        // alert text compare as separate items.
        assertEquals(listOf("Warning", "Home", "Fire alarm in Partition 1", "Alarm in Partition 2"),
            listOf(R.id.alertTitle, R.id.deviceNumber, R.id.alertText).flatMap {
                alarm.findViewById<TextView>(it).text.toString().split("\n") }.filter { it.isNotEmpty() })
        // single fails the test if the screen made no player, or more than one.
        val (player, shadow) = players.single()
        assertTrue(player.isLooping && player.isPlaying)
        assertEquals(3, musicVolume(alarm)) // follows the ring volume
        val vibrator = shadowOf(alarm.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // Vibration is checked only after 1500 ms of clock time have passed.
        AppTestSupport.idle(1500)
        assertTrue(vibrator.isVibrating)

        alarm.findViewById<View>(R.id.dismissButton).performClick()
        assertTrue(alarm.isFinishing)
        // END is the shadow's state after release, so dismissing frees the player rather than only
        // pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadow.state)
        // The vibration must still be off after a further 3000 ms, so nothing restarts it later.
        AppTestSupport.idle(3000)
        assertFalse(vibrator.isVibrating)

        // a rotation ends the old screen's sound, and a screen destroyed without the button its
        // vibration too
        val rotated = Robolectric.buildActivity(AlarmActivity::class.java, alarm.intent).setup().recreate()
        // drop(1) skips the dismissed first player, leaving the pre-rotation player released and
        // the new one playing.
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.STARTED),
            players.drop(1).map { it.second.state })
        val rotatedVibrator = shadowOf(rotated.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // Ending the rotated screen's life without the dismiss button must still release its
        // player.
        rotated.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, players.last().second.state)
        AppTestSupport.idle(600)
        // Sixteen steps of 100 ms, after the 600 ms above, check that the vibrator stays off
        // through the whole 2.2 seconds, not only at the end.
        repeat(16) { AppTestSupport.idle(100); assertFalse(rotatedVibrator.isVibrating) }
    }

    @Test
    fun backTwiceDismissesTheAlarm() {
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val alarm = alarm()
        // The first press does not finish the screen; only a second press soon after it does.
        alarm.onBackPressed()
        AppTestSupport.idle(2600) // too late for a second press
        // This press comes after the window has closed, so it counts as a new first press.
        alarm.onBackPressed()
        assertFalse(alarm.isFinishing)
        // A press inside the new window finishes the screen and releases its only player.
        alarm.onBackPressed()
        assertTrue(alarm.isFinishing)
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }
}
