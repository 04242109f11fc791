/*
 * Exercises the dashboard's tabs and dialogs by feeding panel replies in as SMS from [panel] and
 * reading what the screens show. Most tests call AppTestSupport.startDashboard, deliver replies
 * and switch tabs through tab. tab clicks the bottom-bar item and returns the fragment's view,
 * found by its tag. Lists fill asynchronously, so the tests wait with AppTestSupport.until before
 * reading them. Commands that need the panel password open a dialog that enterPassword fills and
 * confirms, after which AppTestSupport.lastSms holds the number and body that were sent.
 */
package com.zenvabex.darabon

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.data.repository.LabelRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity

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


/**
 * The dashboard's charge and trouble dialogs and its Overview, Zone, PGM and Log tabs, reached
 * from the app's start with the panel played by the test.
 */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    @After
    fun tearDown() = AppTestSupport.reset()

    private val panel = "+989121234567"

    /**
     * Returns whichever dialog was shown most recently, so every call sees the dialog that opened
     * last.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Reads the texts of the dialog's whole window through its decor view.
     */
    private fun texts(dialog: Dialog) = AppTestSupport.visibleTexts(dialog.window!!.decorView)

    /** Types [password] into the open password dialog and confirms it. */
    private fun enterPassword(password: String = "1234") {
        // The default 1234 is the password that the expected SMS bodies carry, as in
        // charge,1234,1.
        dialog().findViewById<EditText>(R.id.password_input).setText(password)
        dialog().findViewById<View>(R.id.doneButton).performClick()
        AppTestSupport.idle()
    }

    /** Shows the tab [item] as a tap on the bottom bar does; returns the tab's view. */
    private fun tab(dashboard: DashboardActivity, item: Int, tag: String): View {
        // Idling lets the fragment transaction commit before the lookup, and the !! fails the test
        // if no fragment carries the tag.
        dashboard.findViewById<View>(item).performClick()
        AppTestSupport.idle()
        return dashboard.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /**
     * Lists the group's direct children in layout order.
     */
    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    /** The texts of a tab's list, without its icons (Glide loads them at its own pace). */
    private fun rows(view: View) =
        AppTestSupport.visibleTexts(view.findViewById<View>(R.id.recyclerView)).filter { it != "(image)" }

    @Test
    fun chargeDialogShowsStoredCreditAndRefreshAsksThePanel() {
        val dashboard = AppTestSupport.startDashboard()
        enterPassword() // the empty dashboard asks for a sync first
        // E1: partitions with the trailer carrying charge 4000 and signal 0x1c
        AppTestSupport.receiveSms(panel, "010001063005010000001905140a1e0fa01c00")
        // Waiting for the partitions means the stored credit is in place before the dialog opens.
        AppTestSupport.until { "Partition 1" in AppTestSupport.visibleTexts(dashboard) }
        dashboard.findViewById<View>(R.id.buttonCharge).performClick()
        val charge = dialog()
        // The failure message shows the dialog's texts.
        assertTrue(texts(charge).toString(), texts(charge).containsAll(listOf("40000 Rials", "Signal: 80%")))

        // Done on the charge dialog asks for the password before anything is sent.
        charge.findViewById<View>(R.id.doneButton).performClick()
        enterPassword()
        // The SMS goes to the panel's number in its 09 form, with the typed password inside the
        // body.
        assertEquals("09121234567" to "charge,1234,1", AppTestSupport.lastSms())
        // the panel's next reply carries the new credit and signal, which the open dialog shows
        AppTestSupport.receiveSms(panel, "01000302103f" + "1905140a1e00641f00")
        // The dialog is still open and updates in place from the new reply, without being
        // reopened.
        assertEquals(listOf("1000 Rials", "Signal: 88%"), listOf(R.id.captionText, R.id.signalText)
            .map { charge.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun troubleDialogListsTheStoredTroubles() {
        val dashboard = AppTestSupport.startDashboard()
        // a trouble report: AC fault (bit 4), telephone line lost (bit 5) and battery low (bit 22)
        AppTestSupport.receiveSms(panel, "0100040400400030")
        AppTestSupport.until { "Trouble detected" in AppTestSupport.visibleTexts(dashboard) }
        // The trouble banner's back view opens the dialog that lists the stored troubles.
        dashboard.findViewById<View>(R.id.troubleBack).performClick()
        // Waits until the dialog shows more than three texts, by which point its list has filled
        // in.
        AppTestSupport.until { texts(dialog()).size > 3 }
        // Close and image placeholders are dropped, leaving the title and one line per trouble, in
        // the order of their bits.
        assertEquals(listOf("Troubles of Home", "Mains power failure", "Telephone line lost",
            "Battery low"), texts(dialog()).filter { it != "Close" && it != "(image)" })
    }

    @Test
    fun tabsListWhatTheParserStored() {
        val dashboard = AppTestSupport.startDashboard()
        AppTestSupport.receiveSms(panel, "010001063005010000001905140a1e0fa01c00") // E1 partitions
        AppTestSupport.receiveSms(panel, "0100020221501905140a1e0fa01c00") // E3 zones
        AppTestSupport.receiveSms(panel, "01000302103f") // E4 outputs
        val overview = tab(dashboard, R.id.navigation_overview, "overview")
        AppTestSupport.until { rows(overview).isNotEmpty() }
        // take(5) keeps the first two partitions; any rows after them are not checked.
        assertEquals(listOf("Partition 1", "Full arm", "By user 5 via Keypad", "Partition 2", "Disarm"),
            rows(overview).take(5))
        val zones = tab(dashboard, R.id.navigation_zone, "zone")
        AppTestSupport.until { rows(zones).isNotEmpty() }
        // Zone 3 is absent from the expected rows, so the test expects it not to be listed.
        assertEquals(listOf("Zone 1", "Open", "Zone 2", "Closed", "Zone 4", "Bypassed"), rows(zones))
        val pgms = tab(dashboard, R.id.navigation_pgm, "pgm")
        AppTestSupport.until { rows(pgms).isNotEmpty() }
        // Each shown row maps to its name and the ids of its checked radios; an empty list means
        // neither radio is checked.
        val radios = pgms.findViewById<RecyclerView>(R.id.recyclerView).children().map {
            it.findViewById<TextView>(R.id.pgmName).text.toString() to
                    listOf(R.id.onRadioButton, R.id.offRadioButton).filter { id -> it.findViewById<RadioButton>(id).isChecked }
        }
        // output 3 is disabled and hidden; output 4's state is unknown, so neither is checked
        assertEquals(listOf("PGM 1" to listOf(R.id.offRadioButton), "PGM 2" to listOf(R.id.onRadioButton),
            "PGM 4" to listOf()), radios)
    }

    /** Opens the label dialog through [row], refuses an empty name, then saves [name]. */
    private fun rename(tab: View, rowView: Int, name: String) {
        // Only the first row is clicked, so the label that gets saved belongs to the first item.
        firstRow(tab).findViewById<View>(rowView).performClick()
        // The dialog fills in the current name asynchronously; waiting until the field is not
        // empty keeps that load from landing after the clear below.
        AppTestSupport.until { dialog().findViewById<EditText>(R.id.inputEditText).text.isNotEmpty() }
        val edit = dialog()
        edit.findViewById<EditText>(R.id.inputEditText).setText("")
        edit.findViewById<View>(R.id.doneButton).performClick()
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast())
        assertTrue(edit.isShowing)
        edit.findViewById<EditText>(R.id.inputEditText).setText(name)
        edit.findViewById<View>(R.id.doneButton).performClick()
        // The first row shows the saved name once the list has reloaded.
        AppTestSupport.until { rows(tab).firstOrNull() == name }
    }

    /**
     * The first laid-out row, which is the first item only while the list is not scrolled.
     */
    private fun firstRow(view: View) = view.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)

    @Test
    fun renamingAPartitionZoneOrOutputSavesTheLabel() {
        val dashboard = AppTestSupport.startDashboard()
        AppTestSupport.receiveSms(panel, "010001063005010000001905140a1e0fa01c00")
        AppTestSupport.receiveSms(panel, "0100020221501905140a1e0fa01c00")
        AppTestSupport.receiveSms(panel, "01000302103f")
        val overview = tab(dashboard, R.id.navigation_overview, "overview")
        AppTestSupport.until { rows(overview).isNotEmpty() }
        rename(overview, R.id.background, "Hall")
        val zones = tab(dashboard, R.id.navigation_zone, "zone")
        AppTestSupport.until { rows(zones).isNotEmpty() }
        rename(zones, R.id.background, "Door")
        val pgms = tab(dashboard, R.id.navigation_pgm, "pgm")
        AppTestSupport.until { rows(pgms).isNotEmpty() }
        rename(pgms, R.id.pgmName, "Light")

        // What is typed stays while a reply changes the row, and a saved name is not written
        // again by later changes: here while another panel is selected.
        firstRow(pgms).findViewById<View>(R.id.pgmName).performClick()
        // The dialog reopens on the saved label, Light.
        AppTestSupport.until { dialog().findViewById<EditText>(R.id.inputEditText).text.toString() == "Light" }
        dialog().findViewById<EditText>(R.id.inputEditText).setText("Lamp")
        // From here the selected panel is a number with no device, while replies still come from
        // [panel].
        SPHelper.put(dashboard, "selectedDeviceID", "09190000000")
        AppTestSupport.receiveSms(panel, "01000106000000300000")
        AppTestSupport.receiveSms(panel, "0100020211501905140a1e0fa01c00")
        AppTestSupport.receiveSms(panel, "01000302000000")
        // Waits for the second output's Off radio, which shows that the replies have been bound.
        AppTestSupport.until { pgms.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1)
            .findViewById<RadioButton>(R.id.offRadioButton).isChecked }
        // Ten short sleeps, each followed by idling, let background queries finish and post their
        // results before the field is read.
        repeat(10) { Thread.sleep(20); AppTestSupport.idle() } // the rows' other queries
        assertEquals("Lamp", dialog().findViewById<EditText>(R.id.inputEditText).text.toString())
        val labels = GlobalContext.get().koin.get<LabelRepository>()
        // The new selection has no label in any of the three kinds, so nothing was saved for it
        // while it was selected.
        assertEquals(listOf(null, null, null),
            listOf("partition", "zone", "pgm").map { labels.getLabel("09190000000", it, "1", "en") })
    }

    @Test
    fun outputSwitchSendsOutOnOrOutOffAndCancelRestoresIt() {
        val dashboard = AppTestSupport.startDashboard()
        AppTestSupport.receiveSms(panel, "01000302103f") // output 1 off, output 2 on
        val pgms = tab(dashboard, R.id.navigation_pgm, "pgm")
        AppTestSupport.until { rows(pgms).isNotEmpty() }
        // Each tap sends a touch down and then a click, as a finger would, then idles so that any
        // dialog it opens is showing.
        fun tap(row: Int, radio: Int): RadioButton {
            val button = pgms.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(row).findViewById<RadioButton>(radio)
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            button.performClick()
            AppTestSupport.idle()
            return button
        }
        // Row 1 is output 2, switched off.
        tap(1, R.id.offRadioButton)
        enterPassword()
        // The body names the command, the password and output 2.
        assertEquals("09121234567" to "out-off,1234,2", AppTestSupport.lastSms())
        val on = tap(0, R.id.onRadioButton)
        // Cancel on the password dialog sends nothing and puts the radio back, so On is unchecked
        // again.
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        AppTestSupport.idle()
        assertFalse(on.isChecked)
        tap(0, R.id.onRadioButton)
        enterPassword()
        assertEquals("09121234567" to "out-on,1234,1", AppTestSupport.lastSms())
        // touching the checked radio changes nothing, so the rows the next reply rebinds ask nothing
        tap(0, R.id.onRadioButton)
        AppTestSupport.receiveSms(panel, "01000302000000") // all outputs off
        AppTestSupport.until { pgms.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1)
            .findViewById<RadioButton>(R.id.offRadioButton).isChecked }
        // The dialog last shown is the closed password dialog, so neither that tap nor the rebind
        // opened a new one.
        assertFalse(dialog().isShowing)
    }

    @Test
    fun aRecreatedDashboardKeepsOneOfEachTab() {
        // The dashboard is built here rather than by startDashboard, so the SMS permissions and
        // the panel are set up first.
        AppTestSupport.grantSmsPermissions()
        AppTestSupport.registerPanel()
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        tab(controller.get(), R.id.navigation_zone, "zone")
        controller.recreate() // as on rotation
        // A tab counts as shown when its fragment sits in the container and is not hidden.
        fun shown() = controller.get().supportFragmentManager.fragments
            .filter { it.id == R.id.container && !it.isHidden }.map { it.tag }
        // Five fragments, one for each tab, so recreation restored them without adding copies.
        assertEquals(5, controller.get().supportFragmentManager.fragments.count { it.id == R.id.container })
        assertEquals(listOf("zone"), shown())
        tab(controller.get(), R.id.navigation_dashboard, "dashboard")
        // Switching tabs hides the zone tab and shows only the dashboard tab.
        assertEquals(listOf("dashboard"), shown())
    }

    @Test
    fun logTabListsTheRowsAndClearingAsksFirst() {
        val dashboard = AppTestSupport.startDashboard()
        enterPassword() // the empty dashboard's sync, logged before it is sent
        AppTestSupport.receiveSms(panel, "01000302103f")
        // The log fragment's tag is ic_log, not the screen's name as with the other tabs.
        val log = tab(dashboard, R.id.navigation_log, "ic_log")
        // Waits until the log lists more than four texts before checking them.
        AppTestSupport.until { rows(log).size > 4 }
        // The failure message shows what the log held.
        assertTrue(rows(log).toString(), "Outputs synced" in rows(log) && rows(log).any { it.startsWith("Sync - Device") })

        // Clearing asks first, and cancel must leave every row in place.
        dashboard.findViewById<View>(R.id.clearLogButton).performClick()
        assertTrue(texts(dialog()).contains("All logs will be deleted. Continue?"))
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        AppTestSupport.idle()
        assertTrue(rows(log).isNotEmpty())
        dashboard.findViewById<View>(R.id.clearLogButton).performClick()
        // Done on the confirm dialog deletes the log, and the empty view then shows in the list's
        // place.
        dialog().findViewById<View>(R.id.doneButton).performClick()
        AppTestSupport.until { rows(log).isEmpty() }
        assertTrue(log.findViewById<View>(R.id.empty_list).isShown)
    }
}
