/*
 * Feeds panel replies to BroadCastService as received SMS and checks what they leave in the
 * repositories, preferences, started activities, notifications and the dashboard. startApp reaches
 * the service through the dashboard's permission dialog, while startService creates it directly
 * for the tests of the parser's rules. The row helpers fetch the app's repositories from Koin and
 * read their LiveData through read, which waits for Room's first value. Partition, zone and pgm
 * rows become sorted "name:status" strings, so the table's row order does not matter, while
 * troubles and logs keep the order the repository returns.
 */
package com.zenvabex.darabon

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.provider.Telephony
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.zenvabex.darabon.AppTestSupport.PANEL_SIM1
import com.zenvabex.darabon.AppTestSupport.app
import com.zenvabex.darabon.AppTestSupport.idle
import com.zenvabex.darabon.AppTestSupport.receiveSms
import com.zenvabex.darabon.AppTestSupport.until
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.repository.DaraLogRepository
import com.zenvabex.darabon.data.repository.DeviceRepository
import com.zenvabex.darabon.data.repository.PartitionRepository
import com.zenvabex.darabon.data.repository.PgmRepository
import com.zenvabex.darabon.data.repository.TroubleRepository
import com.zenvabex.darabon.data.repository.ZoneRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.model.Alarm
import com.zenvabex.darabon.service.BroadCastService
import com.zenvabex.darabon.view.activity.alarm.AlarmActivity
import com.zenvabex.darabon.view.activity.settings.SettingActivity
import com.zenvabex.darabon.view.dialog.PermissionDialog

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The panel's replies (sms-protocol.md, E1-E13) delivered as the phone delivers them, to the
 * running BroadCastService, and read back from what the screens read.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingSmsTest {

    /**
     * Sender used for most replies; the rows they write are read back under PANEL_SIM1.
     */
    private val panel = "+989121234567"
    /** sms-protocol.md's common trailer: 2025-05-20 10:30, charge 4000, signal 80 %. */
    private val trailer = "1905140a1e0fa01c00"

    @After
    fun tearDown() = AppTestSupport.reset()

    // -- the jobs, from the app's start ---------------------------------------------------------

    @Test
    fun partitionStatusReplyStoresPartitionsAndTheChargeTheSettingsShow() {
        startApp()
        receiveSms(panel, "01000106300501000000$trailer")
        assertEquals(listOf("1:3:5:1", "2:0:0:0"), partitions())
        val device = device()
        assertEquals(4000 to 80, device.deviceCharge to device.signalStrength)
        assertEquals(listOf(R.string.area_status), logs())
        // The settings screen shows the stored charge of 4000 through R.string.rial as 40000, ten
        // times the stored value.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.rial, "40000"),
            settings.findViewById<TextView>(R.id.deviceChargeText).text.toString())
    }

    @Test
    fun partitionAlarmStartsTheAlarmScreenWithItsAlarms() {
        val dashboard = startApp()
        receiveSms(panel, "01000106400000700000$trailer")
        assertEquals(listOf("1:5:0:0", "2:8:0:0"), partitions())
        val warning = app.getString(R.string.warning)
        val partition = app.getString(R.string.partition)
        // One Alarm per partition in alarm, in partition order: the first uses partion_fire_alarm
        // and the second partion_alarm, each naming its partition and carrying PANEL_SIM1.
        assertEquals(listOf(Alarm(warning, app.getString(R.string.partion_fire_alarm, "$partition 1"), PANEL_SIM1),
            Alarm(warning, app.getString(R.string.partion_alarm, "$partition 2"), PANEL_SIM1)), startedAlarms())
        assertEquals(listOf(R.string.area_status, R.string.device_is_in_alarm_state), logs())
        // The alarm also posts a notification with id 12.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(12))
        receiveSms(panel, "01000103700105$trailer") // the dashboard names the zone that set it off
        // until is needed because the dashboard picks up the zone text asynchronously.
        until { app.getString(R.string.zone_sensor, "5") in AppTestSupport.visibleTexts(dashboard) }
    }

    @Test
    fun zoneAndPgmRepliesReplaceTheStoredLists() {
        startApp()
        // A reply from another number: the stored receivedSmsDeviceID is that sender with its +98
        // prefix turned into 0, and the zones are still read back under PANEL_SIM1.
        receiveSms("+989351234567", "0100020221501905140a1e0fa01c00")
        assertEquals("09351234567", SPHelper.get(app, "receivedSmsDeviceID", ""))
        assertEquals(listOf("1:1", "2:2", "3:0", "4:5"), zones())
        receiveSms(panel, "01000302103f")
        assertEquals(listOf("1:2", "2:1", "3:0", "4:3"), pgms())
        assertEquals(listOf(R.string.synced_zones, R.string.synced_pgms), logs())
    }

    @Test
    fun troubleReportStoresTroublesAndAlarmsOnAnySetBit() {
        startApp()
        val alarm = listOf(Alarm(app.getString(R.string.warning), app.getString(R.string.thers_is_trouble), PANEL_SIM1))
        receiveSms(panel, "0100040400400001$trailer")
        assertEquals(listOf(R.string.trbl_aux_overload, R.string.trbl_battery_low), troubles())
        assertTrue(device().hasTrouble)
        // startedAlarms takes one recorded start off Robolectric's queue, so the second equal
        // check below proves the second report started the alarm screen again.
        assertEquals(alarm, startedAlarms())
        receiveSms(panel, "0100040400400000") // battery low alone: no '1' in its hex
        assertEquals(listOf(R.string.trbl_battery_low), troubles())
        assertEquals(alarm, startedAlarms())
        receiveSms(panel, "0100040400000000")
        assertEquals(false, device().hasTrouble)
        // A report with no trouble set starts no alarm screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun lockEventShowsTheCountdownAndUnlockEndsIt() {
        val dashboard = startApp()
        receiveSms(panel, "010008030305001905140a1e0fa01c00")
        // The end time is stored under a key that begins with the panel's SIM number; the lock
        // reply puts it about five minutes ahead.
        val end = SPHelper.get(app, "${PANEL_SIM1}timerEndTime", 0L) as Long
        assertTrue(end - System.currentTimeMillis() in 290000..300000)
        idle(1000)
        // After one second the dashboard shows the loading view with a countdown that begins with
        // 04:5.
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.loadingView).visibility)
        assertTrue(dashboard.findViewById<TextView>(R.id.timerText).text.startsWith("04:5"))
        receiveSms(panel, "01000803040000")
        // The parser stores 0; the dashboard's countdown then stores its own end: now.
        assertTrue(SPHelper.get(app, "${PANEL_SIM1}timerEndTime", -1L) as Long <= System.currentTimeMillis())
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.loadingView).visibility)
        assertEquals(listOf(R.string.accessing_locked, R.string.accessing_restored), logs())
    }

    @Test
    fun panicEventPostsANotification() {
        startApp()
        receiveSms(panel, "01000803070000")
        val notifications = app.getSystemService(NotificationManager::class.java)
        // No alarm was shown on this start, so the notification must have made its channel itself.
        assertNotNull(notifications.getNotificationChannel("Confido"))
        // The panic notification has id 189, with police_panic_alarm as its title.
        val notification = shadowOf(notifications).getNotification(189)
        assertEquals(app.getString(R.string.police_panic_alarm), shadowOf(notification).contentTitle)
        assertEquals("Home", shadowOf(notification).contentText)
        assertEquals(listOf(R.string.police_panic_alarm), logs())
    }

    @Test
    fun armRepliesChangeTheStoredPartition() {
        startApp()
        receiveSms(panel, "01000106000000000000$trailer")
        SPHelper.put(app, "selectedDeviceID", "09190000000") // replies name their sender's rows
        receiveSms(panel, "02010103010001")
        // Each arm reply is awaited with until, since its write lands asynchronously.
        until { partitions() == listOf("1:3:0:0", "2:0:0:0") }
        receiveSms(panel, "02020103010002")
        until { partitions() == listOf("1:3:0:0", "2:4:0:0") }
        receiveSms(panel, "02030103010001")
        until { partitions() == listOf("1:0:0:0", "2:4:0:0") }
        // A failed arm reply toasts arm_failure followed by zone_open with the zone as two digits,
        // "05". After idle(2000) the partitions are unchanged.
        receiveSms(panel, "02020103030501")
        assertEquals(app.getString(R.string.arm_failure) + app.getString(R.string.zone_open, "05"),
            ShadowToast.getTextOfLatestToast())
        idle(2000)
        assertEquals(listOf("1:0:0:0", "2:4:0:0"), partitions())
        // Logs come back in arrival order, one per reply, the failure included.
        assertEquals(listOf(R.string.area_status, R.string.full_arm_success, R.string.stay_arm_sucess,
            R.string.disarm_success, R.string.arm_failure), logs())
    }

    @Test
    fun pgmAndBypassRepliesChangeTheStoredRow() {
        startApp()
        receiveSms(panel, "01000302000000") // pgms 1-4 off
        SPHelper.put(app, "selectedDeviceID", "09190000000")
        receiveSms(panel, "020401020103")
        // Each pgm reply changes only the one row it names, and the other three stay as the first
        // reply stored them.
        assertEquals(listOf("1:2", "2:2", "3:1", "4:2"), pgms())
        receiveSms(panel, "020501020103")
        assertEquals(listOf("1:2", "2:2", "3:2", "4:2"), pgms())
        receiveSms(panel, "0100020322222222") // zones 1-6 closed
        receiveSms(panel, "020601020105")
        // The bypass reply gives zone 5 status 5, the status the zone report gave zone 4 in the
        // zone test above.
        until { zones() == listOf("1:2", "2:2", "3:2", "4:2", "5:5", "6:2") }
    }

    @Test
    fun fullSyncInTwoPartsReplacesEverything() {
        startApp()
        receiveSms(panel, "0100040400000001") // a trouble to clear
        // Given as two parts of one SMS; the assertions show the reply was read as a whole. It
        // replaces partitions, troubles, pgms, the bell flag and the charge, and clears the
        // trouble stored just before.
        receiveSms(panel, "0286010331010202040000", "008ac64cabd37cdf3348ca4817bb997ab5")
        assertEquals(listOf("1:4:1:2"), partitions())
        assertEquals(emptyList<Int>(), troubles())
        assertEquals(false, device().hasTrouble)
        assertEquals(listOf("1:1", "2:1"), pgms())
        assertEquals(true, SPHelper.get(app, "alarmEnabled", false))
        assertEquals(4000, device().deviceCharge)
    }

    @Test
    fun syncSubRepliesReplaceOnePartEach() {
        // No dashboard here: the sub-replies reach the service on its own.
        startService()
        receiveSms(panel, "02810103700000")
        assertEquals(listOf("1:8:0:0"), partitions())
        // A sync sub-reply with a partition in alarm starts the alarm screen once.
        assertEquals(1, startedAlarms().size)
        receiveSms(panel, "028201022150")
        assertEquals(listOf("1:1", "2:2", "3:0", "4:5"), zones())
        receiveSms(panel, "02830102103f")
        assertEquals(listOf("1:2", "2:1", "3:0", "4:3"), pgms())
        receiveSms(panel, "0284010400000012")
        assertEquals(listOf(R.string.trbl_bell_disconnected, R.string.trbl_system_ac_fault), troubles())
        // Troubles stored by the sync sub-reply start no alarm screen, unlike the trouble report
        // above.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf(R.string.synced_areas, R.string.synced_zones, R.string.synced_pgms,
            R.string.synced_troubles), logs())
    }

    // -- the rules the replies rest on ------------------------------------------------------------

    @Test
    fun senderIsNormalisedAndUnknownOrShortSendersAreIgnored() {
        startService()
        // An unknown number and a five-character sender are both ignored: no rows and no
        // receivedSmsDeviceID.
        receiveSms("+989190000000", "01000103300000")
        receiveSms("12345", "01000103300000")
        assertEquals(emptyList<String>(), partitions())
        assertEquals("", SPHelper.get(app, "receivedSmsDeviceID", ""))
        // A 0098 prefix is turned into 0 just like +98, and the message is then read.
        receiveSms("00989351234567", "01000103300000")
        assertEquals(listOf("1:3:0:0"), partitions())
        assertEquals("09351234567", SPHelper.get(app, "receivedSmsDeviceID", ""))
    }

    @Test
    fun aMessageWithinOneSecondOfAnotherIsDropped() {
        startService()
        // deliverSms is used from here so the test controls the time between messages with idle.
        receiveSms("+989190000000", "01000103300000") // unknown, but it opens the window
        AppTestSupport.deliverSms(panel, "01000103300000")
        idle(999)
        AppTestSupport.deliverSms(panel, "01000103300000")
        // A delivery less than a second after the previous one is dropped.
        assertEquals(emptyList<String>(), partitions())
        idle(1)
        // Only after idle(999) and idle(1), a full second, is the next delivery read.
        AppTestSupport.deliverSms(panel, "01000103300000")
        assertEquals(listOf("1:3:0:0"), partitions())
    }

    @Test
    fun spacedHexIsReadAndMalformedInputIsCaughtLeavingWhatWasWritten() {
        startService()
        receiveSms(panel, "01000106300501")
        assertEquals(listOf("1:3:5:1"), partitions())
        // Hex written as space-separated 0x bytes is read the same as plain hex.
        receiveSms(panel, "0x01 0x00 0x01 0x03 0x00 0x00 0x00")
        assertEquals(listOf("1:0:0:0"), partitions())
        // A malformed reply is caught: the partitions stay as the last good reply left them, and
        // the next good reply is still read.
        receiveSms(panel, "010001zz")
        assertEquals(listOf("1:0:0:0"), partitions())
        receiveSms(panel, "01000103300000")
        assertEquals(listOf("1:3:0:0"), partitions())
        assertEquals(listOf(R.string.area_status, R.string.area_status), logs())
    }

    // -- helpers --------------------------------------------------------------------------------

    /**
     * Starts the app to the dashboard and confirms its permission dialog, which starts
     * BroadCastService; the service the app asked for is then created as the system would.
     */
    private fun startApp(): Activity {
        // Permissions are granted first, and permission_dialog_shown is cleared so the dialog
        // shows and its confirm starts the service right away.
        AppTestSupport.grantSmsPermissions()
        AppTestSupport.registerPanel()
        SPHelper.put(app, "permission_dialog_shown", false)
        val dashboard = AppTestSupport.launch()
        // With no partitions yet, the dashboard also asks for the password to sync: left open.
        ShadowDialog.getShownDialogs().first { it is PermissionDialog }.findViewById<View>(R.id.confirmButton).performClick()
        val service = shadowOf(app).nextStartedService
        assertEquals(BroadCastService::class.java.name, service.component!!.className)
        // Robolectric only records a started service; creating it from the recorded intent gives
        // the incoming SMS a running BroadCastService.
        Robolectric.buildService(BroadCastService::class.java, service).create()
        return dashboard
    }

    /** The registered panel and the running service only, for the parser's rules. */
    private fun startService() {
        AppTestSupport.registerPanel()
        // Created without an intent, with no dashboard and no permission flow.
        Robolectric.buildService(BroadCastService::class.java).create()
    }

    /** The alarms of the AlarmActivity start the app last asked for. */
    @Suppress("UNCHECKED_CAST")
    private fun startedAlarms(): List<Alarm> {
        // Takes the next recorded start off Robolectric's queue, so each call consumes one, and
        // asserts it is AlarmActivity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AlarmActivity::class.java.name, intent.component!!.className)
        return ArrayList(intent.getBundleExtra("BUNDLE")!!.getSerializable("ARRAYLIST") as ArrayList<Alarm>)
    }

    /**
     * Koin's global container hands back the repository instances the app itself uses.
     */
    private inline fun <reified T : Any> repo(): T = GlobalContext.get().koin.get()

    private fun device(): Device = repo<DeviceRepository>().getDevice(PANEL_SIM1)

    /**
     * Read synchronously, without the LiveData wait that the other helpers need.
     */
    private fun partitions() = repo<PartitionRepository>().getAllPartitionsRuntime(PANEL_SIM1)
        .map { "${it.partitionName}:${it.partitionStatusCode}:${it.partitionSecondParam}:${it.partitionThirdParam}" }
        .sorted()

    private fun zones() = read(repo<ZoneRepository>().getAllZones(PANEL_SIM1))
        .sortedBy { it.zoneNumber }.map { "${it.zoneName}:${it.zoneStatus}" }

    private fun pgms() = read(repo<PgmRepository>().getDevicePgms(PANEL_SIM1))
        .sortedBy { it.pgmNumber }.map { "${it.pgmName}:${it.pgmStatus}" }

    private fun troubles() = read(repo<TroubleRepository>().getDeviceTroubles(PANEL_SIM1))
        .map { it.troubleNameStringResource }

    private fun logs() = read(repo<DaraLogRepository>().getAllDaraLogs(PANEL_SIM1)).map { it.description }

    /** The current value of a Room LiveData, once its query has run. */
    private fun <T> read(live: LiveData<T>): T {
        // observeForever makes the LiveData active, so Room runs its query. until waits for the
        // first value, and removing the observer stops later writes from adding more; last()
        // returns the newest value seen.
        val values = ArrayList<T>()
        val observer = Observer<T> { values.add(it) }
        live.observeForever(observer)
        until { values.isNotEmpty() }
        live.removeObserver(observer)
        return values.last()
    }
}
