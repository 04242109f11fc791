package com.zenvabex.darabon

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.zenvabex.darabon.data.db.DaraDatabase
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.dialog.PasswordDialog

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.util.Calendar

import kotlin.concurrent.thread

/**
 * The dashboard's commands to the panel (sync, arm modes, bypass, bell off, scheduled action),
 * from the app's start, with the panel played by the test.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardActionsTest {

    @After
    fun tearDown() = AppTestSupport.reset()

    private val panel = "+989121234567"
    private val sim1 = AppTestSupport.PANEL_SIM1

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Types [password] into the open password dialog and confirms it. */
    private fun enterPassword(password: String = "1234") {
        AppTestSupport.until { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog().findViewById<EditText>(R.id.password_input).setText(password)
        dialog().findViewById<View>(R.id.doneButton).performClick()
        AppTestSupport.idle()
    }

    /** The panel's log rows as "action/type/number/description". */
    private fun logs(): List<String> {
        val db = GlobalContext.get().koin.get<DaraDatabase>().openHelper.readableDatabase
        db.query("SELECT action, locationType, locationNumber, description FROM logs_table WHERE deviceNumber = ?",
            arrayOf<Any>(sim1)).use { c ->
            return (0 until c.count).map { c.moveToPosition(it); "${c.getString(0)}/${c.getString(1)}/${c.getString(2)}/${c.getInt(3)}" }
        }
    }

    private fun waitForLog(row: String) = AppTestSupport.until { row in logs() }

    /** Starts the app, answers its first sync prompt and plays the panel's partition reply (E1). */
    private fun startWithPartitions(): DashboardActivity {
        val dashboard = AppTestSupport.startDashboard()
        enterPassword()
        AppTestSupport.receiveSms(panel, "010001063005010000001905140a1e0fa01c00")
        AppTestSupport.until { dashboard.findViewById<ViewPager2>(R.id.partitionViewPager).adapter?.itemCount == 2 }
        return dashboard
    }

    @Test
    fun syncAsksThePanelForItsStateAndLogsIt() {
        val dashboard = AppTestSupport.startDashboard()
        // The empty dashboard presses sync itself.
        enterPassword()
        assertEquals(sim1 to "sync,1234,6", AppTestSupport.lastSms())
        waitForLog("sync/device//0")

        dashboard.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_zone
        dashboard.findViewById<View>(R.id.syncButton).performClick()
        enterPassword("123456")
        assertEquals(sim1 to "sync,123456,2", AppTestSupport.lastSms())
        waitForLog("sync/zone//0")
    }

    @Test
    fun armModesSendTheShownPartitionAndWaitForTheReply() {
        val dashboard = startWithPartitions()
        val loading = dashboard.findViewById<View>(R.id.loadingView)
        // Partition 1 is armed (E1), so disarm and stay arm are offered first.
        for ((button, action) in listOf(R.id.disarmButton to "disarm", R.id.stayArmButton to "stay-arm")) {
            dashboard.findViewById<View>(button).performClick()
            enterPassword()
            assertEquals(sim1 to "$action,1234,1", AppTestSupport.lastSms())
            waitForLog("$action/partition/1/0")
        }
        assertEquals(View.VISIBLE, loading.visibility)
        assertTrue(dashboard.findViewById<TextView>(R.id.timerText).text.matches(Regex("01:00|00:5\\d")))
        // While it counts down, a sync is refused.
        dashboard.findViewById<View>(R.id.syncButton).performClick()
        enterPassword()
        assertEquals(sim1 to "stay-arm,1234,1", AppTestSupport.lastSms())

        dashboard.findViewById<View>(R.id.button_next).performClick()
        AppTestSupport.idle()
        dashboard.findViewById<View>(R.id.armButton).performClick()
        enterPassword()
        assertEquals(sim1 to "full-arm,1234,2", AppTestSupport.lastSms())
        waitForLog("full-arm/partition/2/0")
        // The panel's reply ends the wait.
        AppTestSupport.receiveSms(panel, "010001063005010000001905140a1e0fa01c00")
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun bypassSyncsZonesThenSendsThePickedOne() {
        val dashboard = AppTestSupport.startDashboard()
        enterPassword()
        dashboard.findViewById<View>(R.id.bypassButton).performClick()
        AppTestSupport.idle()
        val picker = dialog()
        // No zones yet: the picker offers a zone sync.
        picker.findViewById<View>(R.id.syncButton).performClick()
        enterPassword()
        assertEquals(sim1 to "sync,1234,2", AppTestSupport.lastSms())
        waitForLog("sync/zone//0")

        // E3: zones 1 open, 2 closed, 3 disabled, 4 bypassed.
        AppTestSupport.receiveSms(panel, "0100020221501905140a1e0fa01c00")
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        AppTestSupport.until { list.adapter?.itemCount == 3 && list.childCount == 3 }
        assertEquals(listOf("Zone 1", "Zone 2", "Zone 4"),
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.zoneName).text.toString() })
        list.getChildAt(2).findViewById<View>(R.id.background).performClick()
        AppTestSupport.idle()
        assertFalse(picker.isShowing)
        enterPassword()
        assertEquals(sim1 to "bypass,1234,4", AppTestSupport.lastSms())
        waitForLog("bypass/zone/4/0")
    }

    @Test
    fun bellOffIsSentWhileTheBellIsOn() {
        val dashboard = AppTestSupport.startDashboard()
        enterPassword()
        // E10: full device sync, its last block turns the bell on.
        AppTestSupport.receiveSms(panel, "028601033101020204000000000301210401011905140a1e0fa01c00")
        AppTestSupport.until { SPHelper.get(dashboard, "alarmEnabled", false) == true }
        val bellText = dashboard.findViewById<TextView>(R.id.alarmText)
        assertEquals(dashboard.getColor(R.color.coloRed), bellText.currentTextColor)

        dashboard.findViewById<View>(R.id.alarmButton).performClick()
        enterPassword()
        assertEquals(sim1 to "bell,1234,1", AppTestSupport.lastSms())
        assertEquals(false, SPHelper.get(dashboard, "alarmEnabled", true))
        assertEquals(dashboard.getColor(R.color.white), bellText.currentTextColor)
        waitForLog("disable_bell/device//0")
    }

    /** Opens the schedule dialog's [button] picker: wdullaer's, shown as a fragment with this tag. */
    private fun <T> picker(dashboard: DashboardActivity, schedule: Dialog, button: Int): T {
        schedule.findViewById<View>(button).performClick()
        AppTestSupport.idle()
        @Suppress("UNCHECKED_CAST")
        return dashboard.supportFragmentManager.findFragmentByTag("Datepickerdialog") as T
    }

    /** Picks [at]'s time on the time picker, as its OK button reports it. */
    private fun pickTime(dashboard: DashboardActivity, schedule: Dialog, at: Calendar) {
        val picker = picker<TimePickerDialog>(dashboard, schedule, R.id.timeButton)
        picker.onTimeSetListener.onTimeSet(picker, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0)
        picker.dismiss()
        AppTestSupport.idle()
    }

    @Test
    fun scheduledActionIsSentWhenItsTimeComes() {
        // A phone creates the manifest's providers, WorkManager's initializer among them, as the
        // process starts; Robolectric only on first use.
        AppTestSupport.app.contentResolver.acquireContentProviderClient("com.zenvabex.darabon.androidx-startup")!!.close()
        val dashboard = startWithPartitions()
        dashboard.findViewById<View>(R.id.buttonSchedule).performClick()
        AppTestSupport.idle()
        val schedule = dialog()
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.SECOND, 0) }
        val datePicker = picker<DatePickerDialog>(dashboard, schedule, R.id.dateButton)
        datePicker.onDateSetListener.onDateSet(datePicker, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        datePicker.dismiss()
        pickTime(dashboard, schedule, at)
        schedule.findViewById<View>(R.id.stayArmButton).performClick()
        schedule.findViewById<View>(R.id.doneButton).performClick()
        AppTestSupport.idle()
        val smsBefore = AppTestSupport.lastSms()
        enterPassword()
        assertEquals("Request scheduled", ShadowToast.getTextOfLatestToast())
        waitForLog("stay-arm/partition/1/${R.string.request_submitted}")

        // WorkManager holds the text with the time left as its delay; nothing is sent yet.
        val workManager = WorkManagerImpl.getInstance(AppTestSupport.app)
        val work = workManager.getWorkInfos(WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()).get().single()
        var delay = 0L
        thread { delay = workManager.workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.initialDelay }.join()
        assertTrue(Math.abs(at.timeInMillis - System.currentTimeMillis() - delay) < 5000)
        assertEquals(smsBefore, AppTestSupport.lastSms())

        // The time comes: WorkManager starts the work as its scheduler does once the delay is met.
        workManager.startWork(work.id.toString())
        AppTestSupport.until { AppTestSupport.lastSms() == sim1 to "stay-arm,1234,1" }
        waitForLog("stay-arm/partition/1/${R.string.scheduled_sms_sent}")
    }

    @Test
    fun passwordAndScheduleChecksRefuseWhatIsMissingOrWrong() {
        // In Persian, as the settings store it, the schedule's date is picked on the Persian calendar.
        SettingRepository(AppTestSupport.app).apply { setLanguageIndex(1); setRtl(true) }
        val dashboard = startWithPartitions()
        val sent = AppTestSupport.lastSms()
        val toast = { id: Int -> assertEquals(dashboard.getString(id), ShadowToast.getTextOfLatestToast()) }
        // The password must have 4 or 6 characters; anything else, 7 digits too, keeps the dialog open.
        dashboard.findViewById<View>(R.id.disarmButton).performClick()
        val password = dialog()
        for (wrong in listOf("", "123", "12345", "1234567")) {
            enterPassword(wrong)
            toast(R.string.password_length)
            assertTrue(password.isShowing)
        }
        password.findViewById<View>(R.id.cancelButton).performClick()
        assertEquals(sent, AppTestSupport.lastSms())

        // The schedule asks for a date, then a time, then an action, and refuses a past time.
        dashboard.findViewById<View>(R.id.buttonSchedule).performClick()
        AppTestSupport.idle()
        val schedule = dialog()
        val done = schedule.findViewById<View>(R.id.doneButton)
        done.performClick()
        toast(R.string.select_date)
        // The Persian picker opens on today; its confirm button reports the date on its wheels.
        schedule.findViewById<View>(R.id.dateButton).performClick()
        AppTestSupport.idle()
        val persian = dialog()
        ((persian.window!!.decorView as ViewGroup).touchables.single { (it as? TextView)?.text == "تایید" }).performClick()
        assertFalse(persian.isShowing)
        done.performClick()
        toast(R.string.select_time)
        pickTime(dashboard, schedule, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) })
        done.performClick()
        toast(R.string.select_action)
        schedule.findViewById<View>(R.id.armButton).performClick()
        done.performClick()
        AppTestSupport.idle()
        toast(R.string.selected_time_passed)
        assertTrue(schedule.isShowing)
        assertFalse(ShadowDialog.getShownDialogs().any { it is PasswordDialog && it.isShowing })
    }
}
