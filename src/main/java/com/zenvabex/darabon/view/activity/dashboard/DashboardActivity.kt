/*
 * Hosts the main screen: five tab fragments behind a bottom navigation bar, a sync button that
 * texts a command to the selected device, a log-clearing button, a popup menu and a first-run
 * guided tour. Tab switches hide one fragment and show another, with activeFragment and
 * oldSelectedNavId tracking which tab is current. The tour and the permission flow are chained:
 * the tour ends by starting the dashboard fragment's own help or by offering the permission
 * dialog. Shared preference flags decide what runs on each start. Granting the SMS permissions
 * starts BroadCastService and then asks for the overlay permission.
 */
package com.zenvabex.darabon.view.activity.dashboard

import ali.khaleghi.batman.util.Snacker
import ali.khaleghi.batman.util.Toaster
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextPaint
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.baurine.permissionutil.PermissionUtil
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.model.ShowCaseModel
import com.zenvabex.darabon.service.BroadCastService
import com.zenvabex.darabon.util.CheckPermissionUtil
import com.zenvabex.darabon.util.DimenConverter
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.activity.about.AboutActivity
import com.zenvabex.darabon.view.activity.help.HelpActivity
import com.zenvabex.darabon.view.activity.settings.SettingActivity
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.ConfirmListener
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.view.callback.SmsListener
import com.zenvabex.darabon.view.dialog.ConfirmDialog
import com.zenvabex.darabon.view.dialog.PasswordDialog
import com.zenvabex.darabon.view.dialog.PermissionDialog
import com.zenvabex.darabon.view.fragment.DashboardFragment
import com.zenvabex.darabon.view.fragment.DeviceListFragment
import com.zenvabex.darabon.view.fragment.LogFragment
import com.zenvabex.darabon.view.fragment.OverviewFragment
import com.zenvabex.darabon.view.fragment.PGMFragment
import com.zenvabex.darabon.view.fragment.ZoneFragment
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.koin.android.ext.android.inject

/**
 * initViews must run before anything reads syncButton or clearLogButton, because the navigation
 * listener, the back handler and the tour all use those lateinit fields.
 */
class DashboardActivity : BaseActivity() {

    /**
     * Set by the first back press on the dashboard tab and cleared 2500 ms later, so only a second
     * press inside that window finishes the activity.
     */
    private var backPressedRecently = false
    /**
     * These five start as fresh instances, but initFragments swaps them for the manager's restored
     * copies when the activity is recreated.
     */
    private var dashboardFragment = DashboardFragment()
    private var overviewFragment = OverviewFragment()
    private var logFragment = LogFragment()
    private var zoneFragment = ZoneFragment()
    private var pgmFragment = PGMFragment()
    /**
     * This is the fragment currently shown. loadFragment hides it before showing the next one, so
     * it must always point at the visible fragment.
     */
    private var activeFragment: Fragment = dashboardFragment
    /**
     * The bottom bar id matching activeFragment. Reselecting this id is ignored by the navigation
     * listener.
     */
    private var oldSelectedNavId = R.id.navigation_dashboard
    lateinit var syncButton: LinearLayout
    lateinit var clearLogButton: LinearLayout
    /**
     * Set by the tour's OK button so that hiding the current step does not open the next one.
     * showShowCase clears it again on each new step.
     */
    private var stopHelp = false
    /**
     * Set to false just before the back handler changes the bar's selection itself. The navigation
     * listener then only records the id instead of loading a fragment a second time.
     */
    private var navigationClickedByUser = true
    /**
     * Captured when the activity object is built and used for the tab transactions. Other methods
     * call supportFragmentManager directly.
     */
    private val fragmentManager: FragmentManager = supportFragmentManager
    /**
     * Resolved lazily through Koin on first use, which is the sync or clear-log click.
     */
    private val daraLogViewModel: DaraLogViewModel by inject()

    /**
     * First run shows the tour, whose last step offers the permission dialog. A later run offers
     * the dialog directly until it has been confirmed once, so a single create shows at most one
     * of the two.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard)

        // Views and fragments have to exist before showHelp targets syncButton.
        initViews()

        if (!(SPHelper.get(this, "help_shown", false) as Boolean)) {
            showHelp()
        } else if (!(SPHelper.get(this, "permission_dialog_shown", false) as Boolean)) {
            showPermissionDialog()
        }


    }

    /**
     * The bottom navigation listener reads syncButton and clearLogButton only when a tab is
     * tapped, so binding them after the listener is registered is enough.
     */
    private fun initViews() {
        initBottomNavigation()
        initPopUpMenu()
        initFragments()
        initSyncButton()
        initClearLogButton()
    }

    /**
     * The guard stops the dialog from opening while the activity is closing. This matters when a
     * tour callback fires late.
     */
    fun showPermissionDialog() {
        if (isFinishing) return

        val permissionDialog = PermissionDialog(this, object : ConfirmListener {
            override fun onConfirm() {

                getPermissions()
                // The flag is written only on confirm. onCancel does nothing, so without a confirm
                // the dialog is offered again on the next start or after the tour.
                SPHelper.put(this@DashboardActivity, "permission_dialog_shown", true)

            }

            override fun onCancel() {

            }

        })
        // Not cancelable, so back presses and outside touches do not dismiss it.
        permissionDialog.setCancelable(false)
        permissionDialog.show()
    }

    /**
     * Requests permissions as a chain: send SMS, then receive SMS, then starts BroadCastService,
     * then on API 23 and later asks for overlay drawing if it is missing. A denied step stops the
     * chain: send denial shows a toast, receive denial shows a snackbar, and the service is not
     * started.
     */
    private fun getPermissions() {

        CheckPermissionUtil.checkSendSmsPermission(this, object : PermissionUtil.ReqPermissionCallback {
            override fun onResult(grant: Boolean) {

                if (grant) {
                    CheckPermissionUtil.checkReceiveSmsPermission(
                        this@DashboardActivity,
                        object : PermissionUtil.ReqPermissionCallback {
                            override fun onResult(grant: Boolean) {

                                if (!grant)
                                    Snacker.show(
                                        this@DashboardActivity,
                                        getString(R.string.receive_sms_permission_needed)
                                    )
                                else {

                                    // The service is started only after both SMS permissions are
                                    // granted.
                                    val intent = Intent(this@DashboardActivity, BroadCastService::class.java)

                                    startService(intent)

                                    // Settings.canDrawOverlays exists only from API 23. Below
                                    // that, nothing more is asked after the service starts.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!Settings.canDrawOverlays(this@DashboardActivity)) {
                                            ConfirmDialog(
                                                this@DashboardActivity,
                                                object : ConfirmListener {
                                                    override fun onConfirm() {

                                                        // After asking for the overlay permission, a second
                                                        // dialog follows only when isMiuiWithApi28OrMore
                                                        // holds.
                                                        CheckPermissionUtil.checkDrawOverOtherAppsPermission(this@DashboardActivity)

                                                        if (isMiuiWithApi28OrMore()) {
                                                            val confirmDialog = ConfirmDialog(this@DashboardActivity, object : ConfirmListener {
                                                                override fun onConfirm() {

                                                                    // The explicit ComponentName targets one activity.
                                                                    // The permission editor from goToXiaomiPermissions
                                                                    // is started right after it, on top of it.
                                                                    val intent = Intent().apply {
                                                                        component = ComponentName(
                                                                            "com.miui.securitycenter",
                                                                            "com.miui.permcenter.autostart.AutoStartManagementActivity"
                                                                        )
                                                                    }

                                                                    startActivity(intent)

                                                                    goToXiaomiPermissions(this@DashboardActivity)
                                                                }

                                                                override fun onCancel() {

                                                                }
                                                            })
                                                            confirmDialog.setTitle("")
                                                            confirmDialog.setCaption(
                                                                getString(
                                                                    R.string.xiaomi_overlay_permission
                                                                )
                                                            )
                                                            confirmDialog.setCancelable(false)
                                                            // The cancel button is hidden and the dialog cannot
                                                            // be cancelled, so confirming is the only way out.
                                                            // The same holds for the overlay dialog below.
                                                            confirmDialog.hideCancelButton()
                                                            confirmDialog.show()
                                                        }

                                                    }

                                                    override fun onCancel() {

                                                    }

                                                }).apply {
                                                setTitle("")
                                                setCaption(
                                                    getString(
                                                        R.string.grant_overlay_permission
                                                    )
                                                )
                                                setCancelable(false)
                                                hideCancelButton()
                                                show()
                                            }
                                        }
                                    }

                                }
                            }
                        })
                } else {
                    Toaster.show(
                        this@DashboardActivity,
                        getString(R.string.send_sms_permission_needed)
                    )
                }
            }
        })

    }


    /**
     * True when getSystemProperty returns a non-blank value for the named property. A null result
     * from a read failure also gives false.
     */
    fun isMiUi(): Boolean {
        return !getSystemProperty("ro.miui.ui.version.name").isNullOrBlank()
    }

    /**
     * Requires both the property check and API 28 (P) or later. Otherwise the extra dialog in
     * getPermissions is skipped.
     */
    fun isMiuiWithApi28OrMore(): Boolean {
        return isMiUi() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    /**
     * Builds an explicit intent with the given action and class and passes this app's package name
     * under "extra_pkgname". It is started on the given context, not necessarily this activity.
     */
    fun goToXiaomiPermissions(context: Context) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        context.startActivity(intent)
    }

    // Reads a system property through the getprop command
    private fun getSystemProperty(propName: String): String? {
        // Only the first output line is kept. An IOException from exec or readLine returns null
        // before line is assigned.
        val line: String
        var reader: BufferedReader? = null

        try {

            val process = Runtime.getRuntime().exec("getprop $propName")
            // The 1024 is the reader's buffer size in chars.
            reader = BufferedReader(
                InputStreamReader(process.inputStream),
                1024
            )

            line = reader.readLine()

            reader.close()

        } catch (e: IOException) {

            return null

        } finally {

            // The finally block closes the reader a second time after the normal close. A failing
            // close here is only printed, so it cannot replace the returned value.
            try {

                if (reader != null)
                    reader.close()

            } catch (e: IOException) {

                e.printStackTrace()

            }
        }

        return line
    }

    /**
     * Each click asks for a password, logs the sync locally, then texts a sync command. The
     * progress indicator stays up until the SMS listener reports sent or failure.
     */
    private fun initSyncButton() {
        syncButton = findViewById(R.id.syncButton)
        syncButton.setOnClickListener {

            PasswordDialog(this, object : PasswordListener {

                override fun onEnteredPassword(password: String) {

                    // While the dashboard fragment is waiting on an earlier command, the request
                    // is refused and nothing is logged or sent.
                    if (activeFragment is DashboardFragment)
                        if ((activeFragment as DashboardFragment).isInWaitState) {

                            Snacker.show(this@DashboardActivity, getString(R.string.please_wait), Snackbar.LENGTH_LONG)

                            return
                        }

                    showProgress()

                    if (activeFragment is ZoneFragment)
                        // The log row holds the current time in milliseconds as a string, "sync",
                        // the target kind ("zone" on the zone tab, "device" on every other tab),
                        // an empty field and the selected device id, which defaults to "" when
                        // unset.
                        daraLogViewModel.insert(
                            DaraLog(
                                System.currentTimeMillis().toString(),
                                "sync",
                                "zone",
                                "",
                                SPHelper.get(this@DashboardActivity, "selectedDeviceID", "") as String
                            )
                        )
                    else
                        daraLogViewModel.insert(
                            DaraLog(
                                System.currentTimeMillis().toString(),
                                "sync",
                                "device",
                                "",
                                SPHelper.get(this@DashboardActivity, "selectedDeviceID", "") as String
                            )
                        )

                    // The recipient is "receivedSmsDeviceID", falling back to "selectedDeviceID"
                    // and then to "". The body ends in 2 on the zone tab and 6 elsewhere; for
                    // example, password 1234 on the zone tab sends "sync,1234,2".
                    SmsUtil.sendSMS(
                        this@DashboardActivity,
                        SPHelper.get(
                            this@DashboardActivity,
                            "receivedSmsDeviceID",
                            SPHelper.get(
                                this@DashboardActivity,
                                "selectedDeviceID",
                                ""
                            )
                        ) as String,
                        if (activeFragment is ZoneFragment) "sync,${password},2" else "sync,${password},6",
                        object : SmsListener {
                            // Both callbacks only hide the progress. No retry is made and no
                            // message is shown here.
                            override fun onSent() {
                                super.onSent()

                                hideProgress()

                            }

                            override fun onFailure(message: String) {
                                super.onFailure(message)

                                hideProgress()

                            }
                        })

                }

                override fun onCanceled() {

                }

            }).show()

        }
    }

    /**
     * Deletion runs only after the warning dialog is confirmed. It is scoped to the currently
     * selected device id.
     */
    private fun initClearLogButton() {
        clearLogButton = findViewById(R.id.clearLogButton)
        clearLogButton.setOnClickListener {

            ConfirmDialog(this, object : ConfirmListener {

                override fun onCancel() {

                }

                override fun onConfirm() {

                    daraLogViewModel.deleteAllLogs(SPHelper.get(this@DashboardActivity, "selectedDeviceID", "") as String)

                }

            }).apply {
                setTitle(getString(R.string.warning))
                setCaption(getString(R.string.all_logs_will_be_deleted))
                show()
            }

        }
    }

    /**
     * Every selection updates the title. The visibility of the sync and clear-log buttons is reset
     * before the switch: the log tab shows only clear-log, and every other tab shows only sync.
     */
    private fun initBottomNavigation() {

        // Walks the bar's view tree and sets the font on every TextView inside it.
        setBottomNavigationFont(findViewById<BottomNavigationView>(R.id.bottomNavigation))

        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener {

            findViewById<TextView>(R.id.homeTitle).text = it.title

            // This selection came from onBackPressed, which has already loaded the dashboard. Only
            // the id is recorded and the flag is reset for the next user tap.
            if (!navigationClickedByUser) {
                navigationClickedByUser = true
                oldSelectedNavId = it.itemId
                return@setOnNavigationItemSelectedListener true
            }

            // Returning true without reloading keeps the current fragment and leaves the button
            // visibility as it was.
            if (it.itemId == oldSelectedNavId)
                return@setOnNavigationItemSelectedListener true

            oldSelectedNavId = it.itemId

            syncButton.visibility = View.VISIBLE
            clearLogButton.visibility = View.GONE

            // An id outside the five tabs returns false, so the bar does not mark it selected. Its
            // title and the button visibility have still been changed by the lines above.
            return@setOnNavigationItemSelectedListener when (it.itemId) {

                R.id.navigation_dashboard -> {
                    loadFragment(dashboardFragment)

                    true

                }
                R.id.navigation_zone -> {
                    loadFragment(zoneFragment)

                    true

                }
                R.id.navigation_log -> {
                    loadFragment(logFragment)

                    syncButton.visibility = View.GONE
                    clearLogButton.visibility = View.VISIBLE

                    true

                }
                R.id.navigation_overview -> {
                    loadFragment(overviewFragment)

                    true

                }
                R.id.navigation_pgm -> {
                    loadFragment(pgmFragment)

                    true

                }
                else -> false
            }


        }

    }

    /**
     * A new PopupMenu is inflated on each click. Every item, known or not, returns true so the
     * menu treats it as handled.
     */
    private fun initPopUpMenu() {
        findViewById<ImageView>(R.id.menuButton).setOnClickListener { view ->

            val popup = PopupMenu(this, view)

            popup.menuInflater.inflate(R.menu.main_menu, popup.menu)

            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {

                override fun onMenuItemClick(item: MenuItem): Boolean {

                    when (item.itemId) {

                        R.id.deviceListMenu -> {

                            openDeviceList()

                        }

                        R.id.helpMenu -> {

                            // Clicking the dashboard tab first switches to it, so the tour's
                            // targets belong to the dashboard layout.
                            findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.navigation_dashboard).performClick()

                            showHelp()

                        }

                        R.id.settingsMenu -> {

                            startActivity(Intent(this@DashboardActivity, SettingActivity::class.java))
                        }

                    }

                    return true

                }
            })

            popup.show()

        }
    }

    private fun openHelpActivity() {
        startActivity(Intent(this, HelpActivity::class.java))
    }

    private fun openAboutUsActivity() {
        startActivity(Intent(this, AboutActivity::class.java))
    }

    /**
     * All five fragments are added once and switched later by hide/show, so each keeps its state.
     * Dashboard is added last and left visible. The tags are what onBackPressed matches on, and
     * the log tab's tag is "ic_log". A recreated activity takes back the fragments the manager
     * restored, and the one left visible.
     */
    private fun initFragments() {
        if (fragmentManager.findFragmentByTag("dashboard") != null) {
            dashboardFragment = fragmentManager.findFragmentByTag("dashboard") as DashboardFragment
            overviewFragment = fragmentManager.findFragmentByTag("overview") as OverviewFragment
            logFragment = fragmentManager.findFragmentByTag("ic_log") as LogFragment
            zoneFragment = fragmentManager.findFragmentByTag("zone") as ZoneFragment
            pgmFragment = fragmentManager.findFragmentByTag("pgm") as PGMFragment
            activeFragment = listOf(dashboardFragment, overviewFragment, logFragment, zoneFragment, pgmFragment)
                .first { !it.isHidden }
            // The bottom bar restores its own selection; the tab-switch logic must know it too.
            oldSelectedNavId = when (activeFragment) {
                overviewFragment -> R.id.navigation_overview
                logFragment -> R.id.navigation_log
                zoneFragment -> R.id.navigation_zone
                pgmFragment -> R.id.navigation_pgm
                else -> R.id.navigation_dashboard
            }
            return
        }

        fragmentManager.beginTransaction().add(R.id.container, pgmFragment, "pgm")
            .hide(pgmFragment).commit()

        fragmentManager.beginTransaction().add(R.id.container, zoneFragment, "zone")
            .hide(zoneFragment).commit()

        fragmentManager.beginTransaction().add(R.id.container, logFragment, "ic_log")
            .hide(logFragment).commit()

        fragmentManager.beginTransaction().add(R.id.container, overviewFragment, "overview")
            .hide(overviewFragment).commit()

        fragmentManager.beginTransaction().add(R.id.container, dashboardFragment, "dashboard").commit()


    }

    /**
     * Recurses depth-first. A new Typeface is loaded from assets for each TextView found, using
     * the path in R.string.font_path. Any exception, such as a missing asset, is printed and stops
     * the rest of that subtree.
     */
    private fun setBottomNavigationFont(view: View) {
        try {
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    setBottomNavigationFont(child)
                }
            } else if (view is TextView) {
                val tf = Typeface.createFromAsset(
                    assets,
                    getString(R.string.font_path)
                )
                view.typeface = tf
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hide and show in one transaction keep each fragment's state and view. Assigning
     * activeFragment after the commit call is what the next switch hides.
     */
    private fun loadFragment(fragment: Fragment) {

        fragmentManager.beginTransaction().hide(activeFragment).show(fragment).commit()

        activeFragment = fragment

    }

    /**
     * There are three cases in order: pop the device list if one is open, return to the dashboard
     * tab from any other tab, or require a second press within 2500 ms on the dashboard to finish.
     */
    override fun onBackPressed() {

        // In this file, only openDeviceList adds back stack entries. Popping one restores the
        // bottom bar that openDeviceList hid.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            findViewById<BottomNavigationView>(R.id.bottomNavigation).visibility = View.VISIBLE
            refreshFragments()
        } else {
            if (activeFragment != dashboardFragment) {

                loadFragment(dashboardFragment)

                syncButton.visibility = View.VISIBLE
                clearLogButton.visibility = View.GONE

                // The selection set below fires the navigation listener. The false flag makes it
                // only record the id, since the dashboard is already loaded.
                navigationClickedByUser = false

                // loadFragment has just made the dashboard active, so its tag here is "dashboard"
                // and the bar is set to the dashboard tab.
                when (activeFragment.tag) {

                    "dashboard" ->
                        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
                            R.id.navigation_dashboard
                    "overview" ->
                        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
                            R.id.navigation_overview
                    "zone" ->
                        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
                            R.id.navigation_zone
                    "pgm" ->
                        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
                            R.id.navigation_pgm
                    "ic_log" ->
                        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId =
                            R.id.navigation_log

                }
            } else {
                if (backPressedRecently) {

                    finish()

                    return
                }

                Snacker.show(
                    this,
                    getString(R.string.press_back_once_more)
                )

                // A second back press within the delay closes the activity
                backPressedRecently = true

                // Handler() binds to the main thread's looper here. The reset runs 2500 ms after
                // this press, whether or not another press came first.
                Handler().postDelayed({
                    backPressedRecently = false
                }, 2500)
            }
        }
    }

    /**
     * Runs after the device list is popped so that every tab rebuilds its view, for example to
     * reflect a newly selected device.
     */
    private fun refreshFragments() {

        // Detaching in one transaction, then attaching in the next, destroys and recreates each
        // fragment's view (within one transaction fragment 1.3+ cancels the pair out). The
        // fragments themselves stay in place.
        supportFragmentManager.beginTransaction()
            .detach(dashboardFragment).detach(overviewFragment).detach(logFragment)
            .detach(zoneFragment).detach(pgmFragment)
            .commit()
        supportFragmentManager.beginTransaction()
            .attach(dashboardFragment).attach(overviewFragment).attach(logFragment)
            .attach(zoneFragment).attach(pgmFragment)
            .commit()

    }

    /**
     * The list is added to a separate container on top of the tabs and pushed onto the back stack,
     * which onBackPressed pops. Each call adds a new DeviceListFragment instance.
     */
    internal fun openDeviceList() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).visibility = View.GONE

        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, DeviceListFragment(), "devices")
            .addToBackStack("devices")
            .commit()
    }

    /**
     * This is a two-step tour over the sync button and the menu button. After its last step,
     * showShowCase hands off to the dashboard fragment's help.
     */
    internal fun showHelp() {

        val showCaseModels = listOf(
            ShowCaseModel(
                getString(R.string.update_status),
                getString(R.string.update_status_detail),
                syncButton
            ),
            ShowCaseModel(
                getString(R.string.settings_and_change_device),
                getString(R.string.settings_and_change_device_detail),
                findViewById<ImageView>(R.id.menuButton)
            )
        )

        showShowCase(showCaseModels, 0)

    }

    /**
     * Shows the step at position, and hiding it opens position + 1 until the list ends. The shown
     * flag is saved on every step, so an interrupted tour is not replayed on the next start.
     */
    private fun showShowCase(showCases: List<ShowCaseModel>, position: Int) {

        stopHelp = false

        SPHelper.put(this, "help_shown", true)

        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // Both the title and the text use this one paint, so they share the font.
        paint.typeface = Typeface.createFromAsset(assets, "fonts/vazir.ttf")

        val showcase = ShowcaseView.Builder(this)
            .setTarget(ViewTarget(showCases[position].target))
            .setContentTitle(showCases[position].title)
            .setContentText(showCases[position].detail)
            .hideOnTouchOutside()
            .setStyle(R.style.CustomShowcaseTheme)
            .setContentTitlePaint(paint)
            .setContentTextPaint(paint)
            .setShowcaseEventListener(object : OnShowcaseEventListener {
                override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {

                    // Set by the OK button. It ends the chain here, and that button offers the
                    // permission dialog itself.
                    if (stopHelp) return

                    if (position < showCases.size - 1)
                        showShowCase(showCases, position + 1)
                    else {

                        // The end-of-list step is chosen by index. The two-item list from showHelp
                        // ends at 1 and hands over to dashboardFragment.showHelp(). The four-item
                        // list from continueHelp ends at 3 and offers the permission dialog if it
                        // has not been confirmed.
                        if (position == 1)
                            dashboardFragment.showHelp()
                        else if (!(SPHelper.get(
                                this@DashboardActivity,
                                "permission_dialog_shown",
                                false
                            ) as Boolean)
                        )
                            showPermissionDialog()
                    }
                }

                override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {

                }

                override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {

                }

                override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {

                }

            })
            .build()

        // This is a custom dismiss button placed bottom-left with 8 dp margins on all sides,
        // converted to pixels and truncated to Int.
        val okButton = Button(this)

        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        okButton.text = getString(R.string.understand)

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)

        layoutParams.setMargins(
            DimenConverter.convertDpToPixel(8f, this).toInt(),
            DimenConverter.convertDpToPixel(8f, this).toInt(),
            DimenConverter.convertDpToPixel(8f, this).toInt(),
            DimenConverter.convertDpToPixel(8f, this).toInt()
        )

        okButton.typeface = Typeface.createFromAsset(assets, "fonts/vazir.ttf")

        showcase.addView(okButton, layoutParams)

        okButton.setOnClickListener {

            // stopHelp must be set before hide(), because hiding fires onShowcaseViewHide, which
            // checks it.
            stopHelp = true

            showcase.hide()

            if (!(SPHelper.get(this, "permission_dialog_shown", false) as Boolean))
                showPermissionDialog()

        }

    }

    /**
     * Tours the overview, log, zone and PGM tab items of the bottom bar, looked up by their menu
     * ids. Its last step, index 3, offers the permission dialog through showShowCase.
     */
    fun continueHelp() {

        val list = listOf(
            ShowCaseModel(
                getString(R.string.overview_title),
                getString(R.string.overview_detail),
                findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.navigation_overview)
            ),
            ShowCaseModel(
                getString(R.string.log_title),
                getString(R.string.log_detail),
                findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.navigation_log)
            ),
            ShowCaseModel(
                getString(R.string.zone_title),
                getString(R.string.zone_detail),
                findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.navigation_zone)
            ),
            ShowCaseModel(
                getString(R.string.pgm_title),
                getString(R.string.pgm_detail),
                findViewById<BottomNavigationView>(R.id.bottomNavigation).findViewById<View>(R.id.navigation_pgm)
            )
        )

        showShowCase(list, 0)

    }

}
