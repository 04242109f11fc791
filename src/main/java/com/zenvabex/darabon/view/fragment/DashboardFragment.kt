/*
 * Runs the dashboard screen for the device whose ID is stored under "selectedDeviceID". It pages
 * through that device's partitions and lets the user full-arm, disarm or stay-arm the partition on
 * screen, bypass a zone, or switch the alarm off, each behind a password dialog. After a command
 * it shows a countdown overlay whose end time is saved per device, so the countdown can be resumed
 * later. It updates itself from LiveData observers and from EventBus events received between
 * onStart and onStop. It can also run a step-by-step showcase tour of its controls.
 */
package com.zenvabex.darabon.view.fragment

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.zenvabex.darabon.AppConstants
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.eventbus.DeliverEvent
import com.zenvabex.darabon.eventbus.ErrorEvent
import com.zenvabex.darabon.eventbus.LockEvent
import com.zenvabex.darabon.eventbus.PartitionUpdateEvent
import com.zenvabex.darabon.eventbus.SmsReceiveEvent
import com.zenvabex.darabon.eventbus.SyncEvent
import com.zenvabex.darabon.model.ShowCaseModel
import com.zenvabex.darabon.util.DimenConverter
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.adapter.PartitionPagerAdapter
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.view.callback.ZoneSelectListener
import com.zenvabex.darabon.view.dialog.ChargeDialog
import com.zenvabex.darabon.view.dialog.DateTimeDialog
import com.zenvabex.darabon.view.dialog.PasswordDialog
import com.zenvabex.darabon.view.dialog.TroubleDialog
import com.zenvabex.darabon.view.dialog.ZonePickerDialog
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.DashboardViewModel
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import com.github.amlcurran.showcaseview.OnShowcaseEventListener
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Views are looked up once in initView, and every handler assumes they are set, so none of them
 * may run before onCreateView.
 */
class DashboardFragment : BaseFragment() {


    private val dashboardViewModel by inject<DashboardViewModel>()
    internal val deviceViewModel by inject<DeviceViewModel>()
    internal val daraLogViewModel by inject<DaraLogViewModel>()
    /**
     * The hosting activity is passed to the injected adapter as its construction parameter.
     */
    internal val partitionAdapter: PartitionPagerAdapter by inject { parametersOf(activity) }
    /**
     * Indexed by the pager's current item, so the same partition order must back both the list and
     * the adapter; every action handler checks it is non-empty before indexing.
     */
    internal var partitionList = ArrayList<Partition>()

    lateinit var armButton: LinearLayout
    lateinit var disarmButton: LinearLayout
    lateinit var stayArmButton: LinearLayout
    lateinit var bypassButton: LinearLayout
    lateinit var alarmButton: LinearLayout
    lateinit var alarmIcon: ImageView
    lateinit var alarmText: TextView
    lateinit var buttonNext: ImageView
    lateinit var buttonPrev: ImageView
    lateinit var partitionViewPager: ViewPager2
    lateinit var buttonSchedule: LinearLayout
    lateinit var buttonCharge: LinearLayout
    lateinit var operations: LinearLayout
    lateinit var locationIcon: ImageView
    lateinit var deviceName: TextView
    lateinit var viewPagerBack: RelativeLayout
    lateinit var troubleBack: LinearLayout
    lateinit var troubleStatus: TextView
    lateinit var troubleIcon: ImageView
    lateinit var loadingView: LinearLayout
    lateinit var timerText: TextView

    /**
     * Only one countdown runs at a time: showLoading cancels the previous timer before starting a
     * new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Set by the tour's "understand" button so that hiding the current step ends the tour instead
     * of moving to the next step.
     */
    private var stopHelp = false

    /**
     * Must be assigned before checkTimer, showLoading or a timer tick reads phoneNumber1;
     * otherwise access throws UninitializedPropertyAccessException.
     */
    internal lateinit var selectedDevice: Device

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_dashboard, container, false)
        initView(layout)
        return layout
    }

    private fun initView(layout: View?) {
        // With no layout every lateinit view stays unset, and any later handler touching one would
        // throw.
        if (layout == null)
            return

        armButton = layout.findViewById(R.id.armButton)
        disarmButton = layout.findViewById(R.id.disarmButton)
        stayArmButton = layout.findViewById(R.id.stayArmButton)
        bypassButton = layout.findViewById(R.id.bypassButton)
        alarmButton = layout.findViewById(R.id.alarmButton)
        alarmIcon = layout.findViewById(R.id.alarmIcon)
        alarmText = layout.findViewById(R.id.alarmText)
        buttonNext = layout.findViewById(R.id.button_next)
        buttonPrev = layout.findViewById(R.id.button_prev)
        buttonSchedule = layout.findViewById(R.id.buttonSchedule)
        buttonCharge = layout.findViewById(R.id.buttonCharge)
        partitionViewPager = layout.findViewById(R.id.partitionViewPager)
        operations = layout.findViewById(R.id.operations)
        locationIcon = layout.findViewById(R.id.locationIcon)
        deviceName = layout.findViewById(R.id.deviceName)
        viewPagerBack = layout.findViewById(R.id.viewPagerBack)
        troubleBack = layout.findViewById(R.id.troubleBack)
        troubleStatus = layout.findViewById(R.id.troubleStatus)
        troubleIcon = layout.findViewById(R.id.troubleIcon)
        loadingView = layout.findViewById(R.id.loadingView)
        timerText = layout.findViewById(R.id.timerText)

        // These steps run after all findViewById calls because they attach listeners to the views
        // just found.
        initPartitionViewPager()
        initActionButtons()

        buttonSchedule.setOnClickListener {
            showScheduleDialog()
        }
        buttonCharge.setOnClickListener {
            showChargeDialog()
        }
        // When no device is stored the lookup is made with an empty ID; the observer receives this
        // fragment so it can update it.
        deviceViewModel.findLiveDeviceByID(SPHelper.get(context, "selectedDeviceID", "") as String)
            .observe(viewLifecycleOwner, DeviceObserver(this))
        // Restores the alarm button's look from the persisted flag before any event or user action
        // arrives.
        updateAlarm(SPHelper.get(context, "alarmEnabled", false) as Boolean)
    }

    internal fun openTroublesDialog() {
        if (activity == null)
            return
        // The non-null assertion holds only because of the check just above.
        TroubleDialog(activity!!).show()
    }

    private fun initPartitionViewPager() {
        // Partitions are loaded for the same stored device ID that the device observer uses.
        val partitionLiveData = dashboardViewModel.getAllPartitions(SPHelper.get(context, "selectedDeviceID", "") as String)
        partitionLiveData.observe(viewLifecycleOwner, PartitionObserver(this))
        initViewPagerButtons()
    }


    private fun showScheduleDialog() {
        // Without a partition on screen there is nothing to schedule, so the dialog is not opened.
        if (context == null || activity == null || partitionList.size == 0)
            return

        // The partition name is parsed as a number and lowered by one, so partition "3" is passed
        // as 2; a non-numeric name throws NumberFormatException.
        DateTimeDialog(
            activity as AppCompatActivity,
            context!!,
            partitionList[partitionViewPager.currentItem].partitionName.toInt() - 1
        ).show()
    }

    private fun showChargeDialog() {
        if (context == null || activity == null || partitionList.size == 0)
            return

        // Uses the same guard as scheduling, so the charge dialog stays closed while the partition
        // list is empty, even though the list is not passed in.
        ChargeDialog(context!!).show()
    }


    /**
     * The enabled state changes even when detached; the grey tint is applied only while a context
     * is attached, because resolving the color needs one.
     */
    internal fun disableImageView(imageView: ImageView) {
        imageView.isEnabled = false
        if (context == null || !isAdded)
            return
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.transparent_white_4)))
    }

    /**
     * Mirror of disableImageView with a white tint.
     */
    internal fun enableImageView(imageView: ImageView) {
        imageView.isEnabled = true
        if (context == null || !isAdded)
            return
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.white)))
    }

    private fun initViewPagerButtons() {
        buttonNext.setOnClickListener {
            // Moves one page forward or back with animation, starting from whatever page is
            // current.
            partitionViewPager.setCurrentItem(partitionViewPager.currentItem + 1, true)
        }
        buttonPrev.setOnClickListener {
            partitionViewPager.setCurrentItem(partitionViewPager.currentItem - 1, true)
        }
    }

    private fun initActionButtons() {
        armButton.setOnClickListener {
            if (partitionList.size > 0) {
                // Unlike scheduling, the parsed partition number is sent as is: partition "3"
                // sends 3.
                sendAction("full-arm", partitionList[partitionViewPager.currentItem].partitionName.toInt())
            }
        }
        disarmButton.setOnClickListener {
            if (partitionList.size > 0) {
                sendAction("disarm", partitionList[partitionViewPager.currentItem].partitionName.toInt())
            }
        }

        stayArmButton.setOnClickListener {
            if (partitionList.size > 0) {
                sendAction("stay-arm", partitionList[partitionViewPager.currentItem].partitionName.toInt())
            }
        }

        bypassButton.setOnClickListener {
            sendBypass()
        }

        // Acts only while the stored alarm flag is true, and then asks to send false, so this
        // button can only switch the alarm off; with the flag false a tap does nothing.
        alarmButton.setOnClickListener {
            if (SPHelper.get(context, "alarmEnabled", false) as Boolean)
                sendAlarm(!(SPHelper.get(context, "alarmEnabled", false) as Boolean))
        }

    }

    private fun sendAction(action: String, data: Int) {
        // The listener carries the action name and number and receives the password once entered;
        // context!! throws if the fragment is detached.
        PasswordDialog(context!!, SendActionPasswordListener(this, action, data)).show()
    }

    private fun sendBypass() {
        if (activity == null)
            return
        // The chosen zone number becomes the data of a "bypass" action, which then goes through
        // the same password step.
        ZonePickerDialog(activity!!, object : ZoneSelectListener {
            override fun onZoneSelected(zoneNumber: Int) {
                sendAction("bypass", zoneNumber)
            }
        }).show()
    }

    private fun sendAlarm(enable: Boolean) {
        PasswordDialog(context!!, SendAlarmPasswordListener(this, enable)).show()
    }


    /**
     * Saves the flag first, then recolors the button red for enabled or white for disabled;
     * context!! assumes the fragment is attached.
     */
    internal fun updateAlarm(isEnabled: Boolean) {
        if (isEnabled) {
            SPHelper.put(context, "alarmEnabled", true)
            alarmButton.setBackgroundResource(R.drawable.selector_action_back_red)
            alarmText.setTextColor(ContextCompat.getColor(context!!, R.color.coloRed))
            ImageViewCompat.setImageTintList(alarmIcon, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.coloRed)))
        } else {
            SPHelper.put(context, "alarmEnabled", false)
            alarmButton.setBackgroundResource(R.drawable.selector_white_action_back)
            alarmText.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            ImageViewCompat.setImageTintList(alarmIcon, ColorStateList.valueOf(ContextCompat.getColor(context!!, R.color.white)))
        }
    }


    /**
     * Marks the button of the current state as selected and disables it, so the state already in
     * effect cannot be sent again while the other two stay enabled.
     */
    internal fun updateActionButtons(action: String) {
        when (action) {
            "full-arm" -> {
                armButton.setBackgroundResource(R.drawable.rounded_selected_field_background)
                disarmButton.setBackgroundResource(R.drawable.selector_action_back)
                stayArmButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.isEnabled = false
                disarmButton.isEnabled = true
                stayArmButton.isEnabled = true
            }
            "disarm" -> {
                disarmButton.setBackgroundResource(R.drawable.rounded_selected_field_background)
                armButton.setBackgroundResource(R.drawable.selector_action_back)
                stayArmButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.isEnabled = true
                disarmButton.isEnabled = false
                stayArmButton.isEnabled = true
            }
            "stay-arm" -> {
                stayArmButton.setBackgroundResource(R.drawable.rounded_selected_field_background)
                disarmButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.isEnabled = true
                disarmButton.isEnabled = true
                stayArmButton.isEnabled = false
            }
            else -> {
                stayArmButton.setBackgroundResource(R.drawable.selector_action_back)
                disarmButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.isEnabled = true
                disarmButton.isEnabled = true
                stayArmButton.isEnabled = true
            }
        }
    }

    internal fun checkTimer() {
        // The key joins the device's first phone number with a fixed suffix, so each device keeps
        // its own end time; 0 means none was saved.
        val timeStamp = SPHelper.get(context, "${selectedDevice.phoneNumber1}timerEndTime", 0L) as Long
        // Resumes only a countdown that is still running: an end time 40 s ahead calls
        // showLoading(40000), while a past or missing one does nothing.
        if (timeStamp > System.currentTimeMillis())
            showLoading(timeStamp - System.currentTimeMillis())
    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart and onStop, so events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called with no argument after a command, the wait lasts
     * AppConstants.WAIT_FOR_RESPONSE_DELAY; checkTimer and LockEvent pass their own remaining
     * time.
     */
    internal fun showLoading(interval: Long = AppConstants.WAIT_FOR_RESPONSE_DELAY) {
        // The end time is stored per device so checkTimer can resume the countdown later
        val endTime = (System.currentTimeMillis() + interval)
        SPHelper.put(context, "${selectedDevice.phoneNumber1}timerEndTime", endTime)
        loadingView.visibility = View.VISIBLE
        // Cancelling first keeps an older timer from hiding the overlay in the middle of a newer
        // wait.
        if (countDownTimer != null)
            countDownTimer?.cancel()
        // Ticks once per second and hides the overlay in onFinish.
        countDownTimer = object : CountDownTimer(interval, 1000) {
            override fun onFinish() {
                hideLoading()
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Ticks that arrive after the fragment is detached are ignored, since they would
                // touch prefs and views without a context.
                if (!isAdded)
                    return
                // The saved end time is read again on each tick, and once it has passed the timer
                // stops early and hides the overlay.
                if ((SPHelper.get(context, "${selectedDevice.phoneNumber1}timerEndTime", 0L) as Long - System.currentTimeMillis()) > 0) {
                    // Formats the remaining time as minutes and seconds: 125000 ms gives 125 s and
                    // the text "02:05".
                    val time = millisUntilFinished / 1000
                    timerText.text = "${(time / 60).toString().padStart(2, '0')}:${(time % 60).toString().padStart(2, '0')}"
                } else {
                    countDownTimer?.cancel()
                    hideLoading()
                }
            }
        }.start()
    }

    private fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * True while the countdown overlay is showing, which is how other code can tell that a reply
     * is still awaited.
     */
    val isInWaitState: Boolean
        get() = loadingView.visibility == View.VISIBLE

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeliverEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncEvent(event: SyncEvent) {
        // A sync may change the stored alarm flag, so the button is redrawn from it.
        updateAlarm(SPHelper.get(context, "alarmEnabled", false) as Boolean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPartitionUpdateEvent(event: PartitionUpdateEvent) {
        // Refreshes the pager pages with the adapter's current data.
        partitionAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: ErrorEvent) {
        // Any value other than the three known actions resets the buttons, so an error leaves no
        // state selected.
        updateActionButtons("nothing")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmsReceiveEvent(event: SmsReceiveEvent) {
        // Only the overlay is hidden: the timer keeps ticking and the saved end time stays, so
        // checkTimer can show the overlay again until that time passes.
        hideLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLockEventEvent(event: LockEvent) {
        // The event supplies the wait length, which replaces any running countdown.
        showLoading(event.duration)
    }

    /**
     * Runs six steps in a fixed order, starting at index 0.
     */
    fun showHelp() {
        showShowCase(listOf(ShowCaseModel(getString(R.string.setup_location), getString(R.string.setup_location_detail), locationIcon),
            ShowCaseModel(getString(R.string.view_charge), getString(R.string.view_charge_detail), buttonCharge),
            ShowCaseModel(getString(R.string.schedule_operation), getString(R.string.schedule_operation_detail), buttonSchedule),
            ShowCaseModel(getString(R.string.partition_status), getString(R.string.partition_status_detail), partitionViewPager),
            ShowCaseModel(getString(R.string.operations), getString(R.string.operations_detail), operations),
            ShowCaseModel(getString(R.string.view_trouble_status), getString(R.string.view_trouble_status_detail), troubleBack)), 0)
    }

    /**
     * Shows one step; hiding it shows the next, so the tour runs by recursion through the list.
     */
    private fun showShowCase(showCases: List<ShowCaseModel>, position: Int) {
        // Reset for each step so that only the button pressed in this step can end the tour.
        stopHelp = false
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        // Title and body text share one anti-aliased paint using the bundled font.
        paint.typeface = Typeface.createFromAsset(activity?.assets, "fonts/vazir.ttf")
        val showCase = ShowcaseView.Builder(activity)
            .setTarget(ViewTarget(showCases[position].target))
            .setContentTitle(showCases[position].title)
            .setContentText(showCases[position].detail)
            .hideOnTouchOutside()
            .setStyle(R.style.CustomShowcaseTheme)
            .setContentTitlePaint(paint)
            .setContentTextPaint(paint)
            .setShowcaseEventListener(object : OnShowcaseEventListener {
                override fun onShowcaseViewHide(showcaseView: ShowcaseView?) {
                    // When the tour was ended by the button, neither the next step nor the
                    // activity's continuation runs.
                    if (stopHelp)
                        return
                    // After the last step, control passes to DashboardActivity.continueHelp, but
                    // only when the host is that activity.
                    if (position < showCases.size - 1)
                        showShowCase(showCases, position + 1)
                    else if (activity is DashboardActivity)
                        (activity as DashboardActivity).continueHelp()
                }

                override fun onShowcaseViewDidHide(showcaseView: ShowcaseView?) {

                }

                override fun onShowcaseViewShow(showcaseView: ShowcaseView?) {

                }

                override fun onShowcaseViewTouchBlocked(motionEvent: MotionEvent?) {

                }
            })
            .build()
        // The "understand" button is added to each step at the bottom left with 8 dp margins on
        // every side.
        val button = Button(context)
        val reLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        button.text = getString(R.string.understand)
        reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        reLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        reLayoutParams.setMargins(DimenConverter.convertDpToPixel(8f, context).toInt(), DimenConverter.convertDpToPixel(8f, context).toInt(),
            DimenConverter.convertDpToPixel(8f, context).toInt(), DimenConverter.convertDpToPixel(8f, context).toInt())
        button.typeface = Typeface.createFromAsset(context?.assets, "fonts/vazir.ttf")
        showCase.addView(button, reLayoutParams)
        button.setOnClickListener {
            // The flag is set before hide() so the hide listener sees it and stops the tour.
            stopHelp = true
            showCase.hide()
            // Opens the activity's permission dialog only if the "permission_dialog_shown" flag is
            // still false and the host is DashboardActivity.
            if (!(SPHelper.get(context, "permission_dialog_shown", false) as Boolean) && activity is DashboardActivity)
                (activity as DashboardActivity).showPermissionDialog()
        }
    }

}
