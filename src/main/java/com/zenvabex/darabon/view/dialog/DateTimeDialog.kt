/*
 * Builds a full-screen dialog where the user picks a date, a time and one of three alarm actions
 * for one partition, then schedules an SMS for that moment. The two pickers report back through
 * the listener interfaces this class implements, and each pick writes into the shared selected*
 * fields and the three "selected" flags. The Done button requires all three flags, checks that the
 * moment has not passed, then asks for a password. Once a password is given, it enqueues a delayed
 * one-time SmsWorker job and inserts a DaraLog entry. The partition list arrives asynchronously
 * through LiveData and is needed both for the label and for the log entry.
 */
package com.zenvabex.darabon.view.dialog

import ali.khaleghi.batman.util.Toaster

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.LabelViewModel
import com.zenvabex.darabon.viewmodel.PartitionViewModel
import com.zenvabex.darabon.work_manager.SmsWorker
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Dialog for scheduling actions
 */
class DateTimeDialog(private val activity: AppCompatActivity,
                     context: Context,
                     private val partitionNumber: Int) :
    Dialog(context),
    TimePickerDialog.OnTimeSetListener,
    DatePickerDialog.OnDateSetListener, KoinComponent {

    /**
     * Resolved lazily through Koin on first use; isRtl() decides which date picker the date button
     * opens.
     */
    private val settingRepository: SettingRepository by inject()

    // request details
    private var selectedYear = -1
    /**
     * Like selectedYear, -1 means "not chosen yet", and the pickers then fall back to the current
     * date or time; the month is 0-based, as Calendar expects.
     */
    private var selectedMonth = -1
    private var selectedDay = -1
    private var selectedHour = -1
    private var selectedMinute = -1
    /**
     * Epoch milliseconds built from the selected fields; it is rebuilt in sendScheduledSms and
     * again after password entry.
     */
    private var selectedDate = 0L
    /**
     * Holds "full-arm", "disarm" or "stay-arm" once an action button is tapped; it becomes the
     * first field of the SMS text.
     */
    private var selectedAction = ""
    /**
     * The three flags gate the Done button, and each is only ever set to true within one dialog
     * instance.
     */
    private var dateSelected = false
    private var timeSelected = false
    private var actionSelected = false

    // ui elements
    private lateinit var dateButton: TextView
    private lateinit var timeButton: TextView
    private lateinit var doneButton: TextView
    private lateinit var cancelButton: TextView

    private lateinit var armButton: LinearLayout
    private lateinit var disarmButton: LinearLayout
    private lateinit var stayArmButton: LinearLayout
    private lateinit var partitionText: TextView

    /**
     * Filled by the LiveData observer in initButtons and indexed with partitionNumber, so the data
     * must have arrived before Done is pressed and the index must lie within the list.
     */
    private lateinit var partitionList: List<Partition>

    val daraLogViewModel: DaraLogViewModel by inject()
    val partitionViewModel: PartitionViewModel by inject()
    val labelViewModel: LabelViewModel by inject()

    /**
     * The title feature must be requested before setContentView, otherwise the window throws; the
     * transparent background and MATCH_PARENT layout let the layout's own drawing fill the screen.
     */
    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)

        // The API 21 guard is needed because navigationBarColor does not exist below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)

        }

        // Runs last because it calls findViewById, which needs the content view set above.
        initButtons()
    }


    /**
     * Binds views, wires listeners and starts observing the partitions of the device ID stored in
     * SPHelper under "selectedDeviceID".
     */
    private fun initButtons() {
        // date, time and action buttons
        dateButton = findViewById(R.id.dateButton)
        timeButton = findViewById(R.id.timeButton)
        armButton = findViewById(R.id.armButton)
        disarmButton = findViewById(R.id.disarmButton)
        stayArmButton = findViewById(R.id.stayArmButton)
        partitionText = findViewById(R.id.partitionText)
        // Each action button passes a fixed string, so updateActionButtons only ever receives one
        // of these three values from here.
        armButton.setOnClickListener { updateActionButtons("full-arm") }
        disarmButton.setOnClickListener { updateActionButtons("disarm") }
        stayArmButton.setOnClickListener { updateActionButtons("stay-arm") }

        doneButton = findViewById(R.id.doneButton)
        cancelButton = findViewById(R.id.cancelButton)

        // date and time button listeners
        dateButton.setOnClickListener {
            // In RTL settings the Persian picker stores its result directly in its own listener;
            // otherwise this dialog's onDateSet receives the result.
            if (settingRepository.isRtl()) {
                getPersianDate()
            } else {
                getDate()
            }
        }
        timeButton.setOnClickListener { getTime() }

        // done & cancel listeners
        doneButton.setOnClickListener {
            // Checks run in order date, time, action, so only the first missing choice is
            // reported.
            if (!dateSelected) {
                Toaster.show(context, context.getString(R.string.select_date))
            } else if (!timeSelected) {
                Toaster.show(context, context.getString(R.string.select_time))
            } else if (!actionSelected) {
                Toaster.show(
                    context,
                    context.getString(R.string.select_action)
                )
            } else {
                sendScheduledSms()
            }
        }
        cancelButton.setOnClickListener { dismiss() }

        // initialize viewModel and get data, observed until the dialog is dismissed
        val livePartitions = partitionViewModel.getAllPartitions(SPHelper[context, "selectedDeviceID", ""] as String)
        // Observers are tied to the activity's lifecycle, not to the dialog, so they are removed
        // on dismiss to stop updating a closed dialog.
        setOnDismissListener { livePartitions.removeObservers(activity) }
        // A null emission is ignored, and partitionList keeps its previous value.
        livePartitions.observe(activity, Observer<List<Partition>?> { partitions ->
                if (partitions != null) {
                    // The label is looked up by device ID, type "partition", the partition's name
                    // and the current language.
                    partitionList = partitions
                    // we have device list now we can find and fill partition label
                    labelViewModel.getLabel(
                        SPHelper[context, "selectedDeviceID", ""] as String,
                        "partition",
                        partitionList[partitionNumber].partitionName,
                        LocaleUtil.getCurrentLocale(context!!).language
                    )?. let { label ->
                        partitionText.text = "(${label.labelText})"
                    } ?: run {
                        // Fallback when no label exists; for example, partitionNumber 0 shows
                        // "(<partition string> 1)", because the display number is 1-based.
                        partitionText.text = "(${context.getString(R.string.partition)} ${partitionNumber + 1})"
                    }
                }
            })
    }


    /**
     * Validates the chosen moment, then the real work happens only inside the password callback;
     * cancelling the password dialog does nothing.
     */
    private fun sendScheduledSms() {
        val calendar: Calendar = Calendar.getInstance()
        // Seconds are set to 0, but Calendar.set leaves the millisecond field from getInstance()
        // unchanged.
        calendar.set(
            selectedYear,
            selectedMonth,
            selectedDay,
            selectedHour, selectedMinute, 0
        )

        selectedDate = calendar.timeInMillis

        Log.e("date_time", "date_millis = $selectedDate")

        // A moment exactly equal to now passes; any earlier moment only shows a toast and keeps
        // the dialog open.
        if (selectedDate - (System.currentTimeMillis()) < 0) {
            Toaster.show(
                context,
                context.getString(R.string.selected_time_passed)
            )
        } else {
            PasswordDialog(activity, object : PasswordListener {
                override fun onEnteredPassword(password: String) {
                    // This no-argument getInstance() relies on WorkManager having been initialized
                    // elsewhere in the app.
                    val workManager: WorkManager = WorkManager.getInstance()
                    val builder: OneTimeWorkRequest.Builder =
                        OneTimeWorkRequest.Builder(SmsWorker::class.java)

                    val data: Data.Builder = Data.Builder()
                    // The key "phone_number" receives the selected device ID, which serves as the
                    // SMS destination for SmsWorker.
                    data.putString(
                        "phone_number",
                        SPHelper[context, "selectedDeviceID", ""] as String
                    )
                    // Comma-joined text "action,password,partition", with the partition 1-based;
                    // for example, full-arm, password p and partitionNumber 1 give "full-arm,p,2".
                    data.putString(
                        "message",
                        "${getAction()},$password,${partitionNumber + 1}"
                    )
                    // Action and partition are also passed as separate keys, next to the combined
                    // message.
                    data.putString("action", getAction())
                    data.putString(
                        "partition_number",
                        (partitionNumber + 1).toString()
                    )
                    builder.setInputData(data.build())
                    // Rebuilt here so that the delay is measured from when the password is
                    // submitted, not from when Done was pressed.
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.set(
                        selectedYear,
                        selectedMonth,
                        selectedDay,
                        selectedHour, selectedMinute, 0
                    )

                    selectedDate = calendar.timeInMillis

                    Log.e("date_time", "date_millis = $selectedDate")

                    // For example, a target 90000 ms ahead of now gives an initial delay of 90000
                    // ms.
                    val delay = selectedDate - System.currentTimeMillis()

                    Log.e("date_time", "delay = $delay")

                    builder.setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    workManager.enqueue(builder.build())
                    Toaster.show(
                        context,
                        context.getString(R.string.request_submitted)
                    )

                    // The log ID joins the creation time and the scheduled time with "@", as in
                    // "1000@5000"; the status is stored as the string resource ID of
                    // request_submitted.
                    daraLogViewModel.insert(
                        DaraLog(
                            "${System.currentTimeMillis()}@$selectedDate",
                            selectedAction, "partition",
                            partitionList[partitionNumber].partitionName,
                            SPHelper[context, "selectedDeviceID", ""] as String,
                            R.string.request_submitted
                        ))

                    // The dismiss also triggers the listener that removes the partition observers.
                    dismiss()
                }

                override fun onCanceled() {

                }
            }).show()
        }
    }

    /**
     * Returns selectedAction unchanged; it is empty if no action was tapped, which the Done checks
     * prevent.
     */
    private fun getAction(): String = selectedAction

    /**
     * Opens the Persian bottom-sheet picker, starting at the stored selection, or at today if
     * nothing has been chosen.
     */
    private fun getPersianDate() {
        // get calendar
        val calendar = Calendar.getInstance()
        // create persian date instance
        val persianCalendar = PersianCalendar()

        // The -1 sentinel picks today's Calendar fields; otherwise the saved fields are set into
        // the PersianCalendar.
        if (selectedYear == -1) {
            persianCalendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            persianCalendar.set(selectedYear, selectedMonth, selectedDay)
        }

        // create and show picker dialog
        PersianDatePickerDialog(activity)
            .setPositiveButtonString("تایید")
            .setNegativeButton("لغو")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(persianCalendar.persianYear)
            .setMaxYear(persianCalendar.persianYear + 5)
            .setInitDate(persianCalendar)
            .setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
            .setActionTextColor(Color.WHITE)
            .setTitleColor(Color.WHITE)
            .setPickerBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.colorPrimaryDark
                )
            )
            .setTypeFace(
                Typeface.createFromAsset(
                    activity.assets,
                    "fonts/vazir_fa.ttf"
                )
            )
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : Listener {
                // The button shows the Persian year/month/day, while the fields store the values
                // that Calendar's YEAR, MONTH and DAY_OF_MONTH return from the same object.
                override fun onDateSelected(persianCalendar: PersianCalendar) {
                    // on date selected

                    val month = persianCalendar.persianMonth
                    val day = persianCalendar.persianDay
                    val year = persianCalendar.persianYear
                    // Locale.ENGLISH keeps the digits Latin whatever the device locale is.
                    dateButton.text = String.format(
                        Locale.ENGLISH,
                        "$year/%02d/%02d", month, day
                    )

                    // get and save selected date
                    selectedYear = persianCalendar.get(Calendar.YEAR)
                    selectedMonth = persianCalendar.get(Calendar.MONTH)
                    selectedDay = persianCalendar.get(Calendar.DAY_OF_MONTH)
                    // This is the RTL counterpart of onDateSet; the Done check relies on this
                    // flag.
                    dateSelected = true
                }

                override fun onDismissed() {

                }
            })
            .show()
    }

    /**
     * Shows the date picker
     */
    private fun getDate() {
        // get calender
        val calendar = Calendar.getInstance()
        // Each field falls back to today independently when it is still -1.
        val datePickerDialog = DatePickerDialog.newInstance(
            this, if (selectedYear == -1) calendar.get(Calendar.YEAR) else selectedYear,
            if (selectedMonth == -1) calendar.get(Calendar.MONTH) else selectedMonth,
            if (selectedDay == -1) calendar.get(Calendar.DAY_OF_MONTH) else selectedDay
        )
        datePickerDialog.isThemeDark = true
        datePickerDialog.show(activity.supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Shows the time picker
     */
    private fun getTime() {
        // get calender
        val calendar = Calendar.getInstance()
        // The final true selects 24-hour mode, which matches the HOUR_OF_DAY value used later by
        // Calendar.set.
        val timePickerDialog = TimePickerDialog.newInstance(
            this, if (selectedHour == -1) calendar.get(Calendar.HOUR_OF_DAY) else selectedHour,
            if (selectedMinute == -1) calendar.get(Calendar.MINUTE) else selectedMinute, true
        )
        timePickerDialog.isThemeDark = true
        timePickerDialog.show(activity.supportFragmentManager, "Datepickerdialog")
    }

    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        // Zero-padded; for example, 9 and 5 show as "09:05".
        timeButton.text = String.format("%02d:%02d", hourOfDay, minute)
        selectedHour = hourOfDay
        selectedMinute = minute
        timeSelected = true
    }

    /**
     * monthOfYear is 0-based and is stored as is for Calendar.set.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        selectedYear = year
        selectedMonth = monthOfYear
        selectedDay = dayOfMonth
        // The displayed month is shifted to 1-based, so monthOfYear 2 with day 7 shows as
        // ".../03/07".
        dateButton.text = String.format("$year/%02d/%02d", monthOfYear + 1, dayOfMonth)
        dateSelected = true
    }

    /**
     * Updates action buttons and selected action
     *
     * @param action action to select
     */
    private fun updateActionButtons(action: String) {
        // The action counts as chosen even for a value the when does not match.
        actionSelected = true
        selectedAction = action
        when (action) {
            "full-arm" -> {
                armButton.setBackgroundResource(R.drawable.rounded_selected_field_background)
                disarmButton.setBackgroundResource(R.drawable.selector_action_back)
                stayArmButton.setBackgroundResource(R.drawable.selector_action_back)
            }
            "stay-arm" -> {
                stayArmButton.setBackgroundResource(R.drawable.rounded_selected_field_background)
                disarmButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.setBackgroundResource(R.drawable.selector_action_back)
            }
            "disarm" -> {
                disarmButton.setBackgroundResource(R.drawable.rounded_selected_field_background)
                armButton.setBackgroundResource(R.drawable.selector_action_back)
                stayArmButton.setBackgroundResource(R.drawable.selector_action_back)
            }
            else -> {
                // An unknown action clears the highlight from all three buttons, but it stays in
                // selectedAction.
                stayArmButton.setBackgroundResource(R.drawable.selector_action_back)
                disarmButton.setBackgroundResource(R.drawable.selector_action_back)
                armButton.setBackgroundResource(R.drawable.selector_action_back)
            }
        }
    }
}
