/*
 * Covers the app's first start, registration and the panel list under Robolectric. Results are
 * checked in the Koin-provided DeviceRepository and in SPHelper preferences. Tests enter through
 * SplashActivity or AppTestSupport.launch and fill the registration form through fill. They act on
 * the dashboard through pickMenuItem, which opens the popup menu and clicks the row whose MenuItem
 * has the wanted id. deviceRows waits until the list shows one row per stored device before any
 * row is looked up by phone number.
 */
package com.zenvabex.darabon

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.AppTestSupport.app
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.repository.DeviceRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.activity.register.RegisterActivity
import com.zenvabex.darabon.view.activity.splash.SplashActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Picks [itemId] from the dashboard's menu as a user does: the menu button, then the item's row. */
internal fun pickMenuItem(dashboard: Activity, itemId: Int) {
    // The menu button shows a popup, and idling lets it appear before latestPopupWindow is read.
    dashboard.findViewById<View>(R.id.menuButton).performClick()
    AppTestSupport.idle()
    // Searches depth first for the first ListView, because the popup may wrap it in nested groups;
    // with none it returns null, and the !! below fails the test.
    fun list(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
    val menu = list(shadowOf(app).latestPopupWindow.contentView)!!
    // Rows are matched by MenuItem id rather than by position; first throws if no row has the id.
    val position = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == itemId }
    // The row view and the adapter's id are passed as a real tap would supply them; getChildAt
    // assumes the row is on screen at that index.
    menu.performItemClick(menu.getChildAt(position), position, menu.adapter.getItemId(position))
    AppTestSupport.idle()
}

/** Jobs 1 and 2: the first start's route, registration and the panel list. */
@RunWith(RobolectricTestRunner::class)
class StartAndPanelsTest {

    @After
    fun tearDown() = AppTestSupport.reset()

    /**
     * A getter, so every use asks the running Koin container for the app's current repository.
     */
    private val devices get() = GlobalContext.get().koin.get<DeviceRepository>()

    /**
     * All four fields are set, empty ones included, before done is pressed, so each call replaces
     * whatever an earlier call typed.
     */
    private fun fill(activity: Activity, name: String, serial: String, sim1: String, sim2: String) {
        activity.findViewById<EditText>(R.id.deviceName).setText(name)
        activity.findViewById<EditText>(R.id.deviceSerial).setText(serial)
        activity.findViewById<EditText>(R.id.sim1Input).setText(sim1)
        activity.findViewById<EditText>(R.id.sim2Input).setText(sim2)
        activity.findViewById<View>(R.id.done).performClick()
    }

    private fun deviceRows(dashboard: Activity): RecyclerView {
        val list = dashboard.findViewById<View>(R.id.fragment_container).findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the list shows one row per stored device, so row lookups do not run ahead of
        // the adapter.
        AppTestSupport.until { list.childCount == devices.getAllDevicesRuntime().size }
        return list
    }

    /**
     * Picks the shown row whose name text ends with the phone number; first throws when no shown
     * row does.
     */
    private fun row(list: RecyclerView, phone: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.deviceName).text.endsWith(phone) }

    @Test
    fun firstStartChoosesLanguageThenRegistersTheFirstPanel() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The 2500 ms let the splash's wait pass, so the language dialog is showing.
        AppTestSupport.idle(2500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.englishButton).performClick()
        val register = AppTestSupport.startNext(splash)!!
        // The first_device extra marks the first registration; with it the form hides cancel and
        // back, so the user cannot leave without a panel.
        assertTrue(register is RegisterActivity && register.intent.getBooleanExtra("first_device", false))
        assertEquals(View.GONE, register.findViewById<View>(R.id.cancelButton).visibility)
        assertEquals(View.GONE, register.findViewById<View>(R.id.backButton).visibility)

        fill(register, "Home", "S1", AppTestSupport.PANEL_SIM1, AppTestSupport.PANEL_SIM2)
        assertTrue(AppTestSupport.startNext(register) is DashboardActivity)
        // The repository must hold exactly this one panel, with the values that were typed.
        assertEquals(listOf(Device("Home", "S1", AppTestSupport.PANEL_SIM1, AppTestSupport.PANEL_SIM2)),
            devices.getAllDevicesRuntime())
        // Both the selected panel and the panel used for received SMS are set to the new SIM 1
        // number.
        assertEquals(AppTestSupport.PANEL_SIM1, SPHelper.get(app, "selectedDeviceID", ""))
        assertEquals(AppTestSupport.PANEL_SIM1, SPHelper.get(app, "receivedSmsDeviceID", ""))
    }

    @Test
    fun startWithAPanelStoredOpensTheDashboard() {
        AppTestSupport.registerPanel()
        assertTrue(AppTestSupport.launch() is DashboardActivity)
    }

    @Test
    fun registrationShowsEachErrorUnderItsField() {
        // Marking the language as chosen lets launch skip the dialog; with no panel stored, it
        // opens the form.
        SPHelper.put(app, "language_selected", true)
        val register = AppTestSupport.launch()
        // An error counts only while its view is visible; a hidden one reads as null.
        fun error(id: Int) = register.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        val empty = app.getString(R.string.field_cant_be_empty)
        val invalid = app.getString(R.string.phone_invalid)

        // With every field empty, name and serial report empty and SIM 1 reports invalid, while an
        // empty SIM 2 passes.
        fill(register, "", "", "", "")
        assertEquals(listOf(empty, empty, invalid, null),
            listOf(error(R.id.nameError), error(R.id.serialError), error(R.id.sim1Error), error(R.id.sim2Error)))

        // Digits only, 8 to 15 of them, and SIM 1 must start with 09; SIM 2 is checked when given.
        for ((sim1, sim2) in listOf("0912345" to "0912", "+989121234567" to "x9121234567", "0912345678901234" to "12345678")) {
            // Each pair should fail on both SIMs while name and serial pass: 0912345 has 7 digits,
            // one under 8, and 0912345678901234 has 16, one over 15.
            fill(register, "Home", "S1", sim1, sim2)
            assertEquals(listOf(null, null, invalid, invalid),
                listOf(error(R.id.nameError), error(R.id.serialError), error(R.id.sim1Error), error(R.id.sim2Error)))
        }
        // No screen starts and nothing is stored while any field is in error.
        assertNull(shadowOf(register).nextStartedActivity)
        assertTrue(devices.getAllDevicesRuntime().isEmpty())

        // 09121234 is the shortest SIM 1 that passes: 8 digits starting with 09, with SIM 2 left
        // empty.
        fill(register, "Home", "S1", "09121234", "")
        assertEquals(listOf(null, null, null, null),
            listOf(error(R.id.nameError), error(R.id.serialError), error(R.id.sim1Error), error(R.id.sim2Error)))
        assertTrue(AppTestSupport.startNext(register) is DashboardActivity)
    }

    @Test
    fun deviceListSelectsEditsDeletesAndAddsPanels() {
        AppTestSupport.registerPanel()
        // Shop is inserted straight into the repository, so the dashboard starts with two panels.
        devices.insert(Device("Shop", "S2", "09127654321"))
        val dashboard = AppTestSupport.launch()

        // Select: the other panel becomes the one the dashboard shows and the SMS go to.
        pickMenuItem(dashboard, R.id.deviceListMenu)
        // Tapping a row's background selects that panel.
        row(deviceRows(dashboard), "09127654321").findViewById<View>(R.id.background).performClick()
        AppTestSupport.idle()
        assertEquals("09127654321", SPHelper.get(app, "selectedDeviceID", ""))
        assertEquals("09127654321", SPHelper.get(app, "receivedSmsDeviceID", ""))
        // Selecting a panel removes the device list fragment and shows the bottom bar again.
        assertNull((dashboard as DashboardActivity).supportFragmentManager.findFragmentByTag("devices"))
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.bottomNavigation).visibility)
        // The header name updates asynchronously, so the test waits for it rather than asserting
        // at once.
        AppTestSupport.until { dashboard.findViewById<TextView>(R.id.deviceName).text == "Shop" }

        // Edit: the form opens filled in and saves the change over the same panel.
        pickMenuItem(dashboard, R.id.deviceListMenu)
        row(deviceRows(dashboard), "09127654321").findViewById<View>(R.id.editButton).performClick()
        // var because the delete step below reopens the form.
        var edit = AppTestSupport.startNext(dashboard)!!
        // The form opens filled from the stored panel, and the missing SIM 2 shows as empty.
        assertEquals(listOf("Shop", "S2", "09127654321", ""), listOf(R.id.deviceName, R.id.deviceSerial, R.id.sim1Input, R.id.sim2Input)
            .map { edit.findViewById<EditText>(it).text.toString() })
        fill(edit, "Store", "S2", "09127654321", "09120000000")
        assertTrue(edit.isFinishing)
        // The edit is stored under the same SIM 1 number, so the panel is updated rather than
        // added.
        assertEquals(Device("Store", "S2", "09127654321", "09120000000"), devices.getDevice("09127654321"))

        // Delete after the confirm dialog: the remaining panel is selected.
        row(deviceRows(dashboard), "09127654321").findViewById<View>(R.id.editButton).performClick()
        edit = AppTestSupport.startNext(dashboard)!!
        edit.findViewById<View>(R.id.deleteButton).performClick()
        // The panel is deleted only after Done in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.doneButton).performClick()
        assertTrue(edit.isFinishing)
        assertEquals(listOf(AppTestSupport.PANEL_SIM1), devices.getAllDevicesRuntime().map { it.phoneNumber1 })
        assertEquals(AppTestSupport.PANEL_SIM1, SPHelper.get(app, "selectedDeviceID", ""))
        // The still-open list shrinks to the one remaining row.
        assertEquals(1, deviceRows(dashboard).childCount)

        // Add: an empty form, whose save opens a dashboard on the new panel.
        dashboard.findViewById<View>(R.id.fragment_container).findViewById<View>(R.id.addButton).performClick()
        val add = AppTestSupport.startNext(dashboard)!!
        // Without first_device the form offers cancel, and with no panel to edit it hides delete.
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.cancelButton).visibility)
        assertEquals(View.GONE, add.findViewById<View>(R.id.deleteButton).visibility)
        fill(add, "Villa", "S3", "09131112222", "")
        // Saving a new panel opens a fresh dashboard on it and leaves two panels stored.
        assertTrue(AppTestSupport.startNext(add) is DashboardActivity)
        assertEquals("09131112222", SPHelper.get(app, "selectedDeviceID", ""))
        assertEquals(2, devices.getAllDevicesRuntime().size)
    }
}
