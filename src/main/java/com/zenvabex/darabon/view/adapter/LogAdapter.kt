/*
 * Displays a list of DaraLog entries as rows showing an action/location/device line, an optional
 * description, and a date and time. setDaraLogs swaps in a new list and redraws every row.
 * onBindViewHolder builds each row from the selected device ID in shared preferences, the device
 * and label lookups from the Koin-injected view models, and the log's date string. It formats
 * dates with the Gregorian calendar, or with PersianCalendar when BaseActivity.isRtl() is true,
 * and adds a second timestamp when the date holds two values.
 */
package com.zenvabex.darabon.view.adapter

import ali.khaleghi.batman.util.Logger

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import com.zenvabex.darabon.viewmodel.LabelViewModel

import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.util.Calendar

import org.koin.core.KoinComponent
import org.koin.core.inject

class LogAdapter : RecyclerView.Adapter<LogAdapter.LogViewHolder>(), KoinComponent {

    /**
     * Starts empty, so getItemCount returns 0 until setDaraLogs is called; only setDaraLogs
     * replaces it.
     */
    private var logList: List<DaraLog> = ArrayList()
    /**
     * Resolved lazily through Koin's inject delegate, so the lookup happens on the first bind
     * rather than at construction.
     */
    private val deviceViewModel: DeviceViewModel by inject()
    private val labelViewModel: LabelViewModel by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        return LogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_log,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return logList.size
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        // Read again for every row, so every log is labelled with the name and location labels of
        // the currently selected device.
        val deviceID: String =
            SPHelper.get(
                holder.dateText.context,
                "selectedDeviceID",
                ""
            ) as String
        val deviceName = deviceViewModel.findDeviceByID(deviceID).deviceName
        val locationName: String

        val currLog = logList[position]
        // Looks up a label by device, location type, location number and the current locale's
        // language; a label with non-empty text takes priority over the generic "type number"
        // fallback.
        val label = labelViewModel.getLabel(
            deviceID,
            currLog.locationType,
            currLog.locationNumber,
            LocaleUtil.getCurrentLocale(holder.dateText.context).language
        )
        if (label != null && label.labelText.isNotEmpty()) {
            locationName = label.labelText
        } else {
            val locationTypeName =
                getLocationTypeString(holder.dateText.context, currLog.locationType)
            val locationNumber = currLog.locationNumber
            // This fallback always contains a space, so the check below asks whether it is blank,
            // which it is when both type and number were blank.
            locationName = "$locationTypeName $locationNumber"
        }

        // getActionString returns unknown actions unchanged, so the action part is empty only for
        // an empty action (or an empty resource string); the row text is hidden only when action,
        // device name and location are all empty or blank.
        if (getActionString(holder.dateText.context, currLog.action).isEmpty() &&
            deviceName.isEmpty() && locationName.isBlank() && deviceName.isEmpty()
        ) {
            holder.logText.visibility = View.GONE
        } else {
            holder.logText.visibility = View.VISIBLE
            Logger.loge("locationName = $locationName")
            // Picks one of three layouts: device name alone; "location \ndevice"; or "action -
            // location \ndevice". For example, action "disarm", location "Zone 3" and device
            // "Home" give the localized disarm text followed by " - Zone 3 \nHome".
            if (getActionString(
                    holder.dateText.context,
                    currLog.action
                ).isEmpty() && locationName.replace(" ", "").isEmpty()
            ) {
                holder.logText.text = deviceName
            } else {
                if (getActionString(
                        holder.dateText.context,
                        currLog.action
                    ).isEmpty()
                ) {
                    holder.logText.text = "$locationName \n$deviceName"
                } else {
                    holder.logText.text = "${getActionString(
                        holder.dateText.context,
                        currLog.action
                    )} - $locationName \n$deviceName"
                }
            }
        }

        // description holds a string resource ID, and 0 means the log has none, so the view is
        // hidden.
        if (currLog.description != 0) {
            holder.descriptionText.text = holder.descriptionText.context.getString(
                currLog.description
            )
            holder.descriptionText.visibility = View.VISIBLE

        } else {
            holder.descriptionText.visibility = View.GONE
        }

        val year: Int
        val month: Int
        val day: Int
        val hour: Int
        val minute: Int
        val second: Int


        // The date is either "millis" or "millis@previousMillis", both epoch milliseconds. The
        // previous fields stay 0 unless a previous value is parsed.
        var date = currLog.date
        var previousYear = 0
        var previousMonth = 0
        var previousDay = 0
        var previousHour = 0
        var previousMinute = 0
        var previousSecond: Int
        var previousDate = ""


        if (!BaseActivity.isRtl()) {
            Logger.loge("date = $date")

            if (date.contains("@")) {
                // Index 1 of the split is the previous timestamp and index 0 is the current one;
                // the current value replaces date so toLong below gets a plain number.
                previousDate = date.split("@")[1]
                date = date.split("@")[0]
            }

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.toLong()
            year = calendar[Calendar.YEAR]
            // Calendar.MONTH counts from 0, so 1 is added; January becomes 1 and is then padded to
            // "01".
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            second = calendar[Calendar.SECOND]

            if (previousDate.isNotEmpty()) {
                val previousCalendar = Calendar.getInstance()
                previousCalendar.timeInMillis = previousDate.toLong()
                previousYear = previousCalendar[Calendar.YEAR]
                previousMonth = previousCalendar[Calendar.MONTH] + 1
                previousDay = previousCalendar[Calendar.DAY_OF_MONTH]
                previousHour = previousCalendar[Calendar.HOUR_OF_DAY]
                previousMinute = previousCalendar[Calendar.MINUTE]
                previousSecond = previousCalendar[Calendar.SECOND]
            }

        } else {

            if (date.contains("@")) {
                previousDate = date.split("@")[1]
                date = date.split("@")[0]
            }

            // Only the year, month and day come from the Persian fields; hour, minute and second
            // are read from the standard Calendar fields of the same instance.
            val calendar = PersianCalendar()
            calendar.timeInMillis = date.toLong()
            year = calendar.persianYear
            month = calendar.persianMonth
            day = calendar.persianDay
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
            second = calendar[Calendar.SECOND]

            // Previous seconds are not read here, and the previous timestamp is shown only to the
            // minute in either branch.
            if (previousDate.isNotEmpty()) {
                val previousCalendar = PersianCalendar()
                previousCalendar.timeInMillis = previousDate.toLong()
                previousYear = previousCalendar.persianYear
                previousMonth = previousCalendar.persianMonth
                previousDay = previousCalendar.persianDay
                previousHour = previousCalendar[Calendar.HOUR_OF_DAY]
                previousMinute = previousCalendar[Calendar.MINUTE]
            }
        }


        // Pads values below 10 to two digits; 7 becomes "07", while 12 stays "12".
        val monthString = if (month < 10) "0$month" else "" + month
        val dayString = if (day < 10) "0$day" else "" + day
        val hourString = if (hour < 10) "0$hour" else "" + hour
        val minuteString = if (minute < 10) "0$minute" else "" + minute
        val secondString = if (second < 10) "0$second" else "" + second


        holder.dateText.text = "$year/$monthString/$dayString"
        holder.timeText.text = "$hourString:$minuteString:$secondString"

        // previousYear works as the presence flag because it keeps its initial 0 when no previous
        // date was parsed. Otherwise "(yyyy/MM/dd\nHH:mm)" is appended under the time, for example
        // "(2023/04/09\n08:05)".
        if (previousYear != 0){
            val previousMonthString = if (previousMonth < 10) "0$previousMonth" else "" + previousMonth
            val previousDayString = if (previousDay < 10) "0$previousDay" else "" + previousDay
            val previousHourString = if (previousHour < 10) "0$previousHour" else "" + previousHour
            val previousMinuteString = if (previousMinute < 10) "0$previousMinute" else "" + previousMinute

            holder.timeText.text = "${holder.timeText.text}\n" +
                    "($previousYear/$previousMonthString/$previousDayString\n" +
                    "$previousHourString:$previousMinuteString)"
        }

    }

    /**
     * Maps known action keys to localized strings and returns any other key unchanged, so new
     * actions still appear as their raw key.
     */
    private fun getActionString(context: Context, action: String): String {
        return when (action) {
            "out-on" -> context.getString(R.string.out_on)
            "out-off" -> context.getString(R.string.out_off)
            "bypass" -> context.getString(R.string.bypass)
            "enable_bell" -> context.getString(R.string.enable_bell)
            "disable_bell" -> context.getString(R.string.disable_bell)
            "stay-arm" -> context.getString(R.string.stay_arm)
            "full-arm" -> context.getString(R.string.arm)
            "disarm" -> context.getString(R.string.disarm)
            "sync" -> context.getString(R.string.sync)
            else -> action
        }
    }

    /**
     * Works like getActionString for location types; an unrecognized type is used as-is in the
     * "type number" fallback.
     */
    private fun getLocationTypeString(context: Context, type: String): String {
        return when (type) {
            "partition" -> context.getString(R.string.partition)
            "zone" -> context.getString(R.string.zone)
            "pgm" -> context.getString(R.string.pgm)
            "device" -> context.getString(R.string.device)
            else -> type
        }
    }

    /**
     * Keeps the given list reference and calls notifyDataSetChanged, which rebinds every visible
     * row with no item-level animations.
     */
    fun setDaraLogs(logs: List<DaraLog>) {
        logList = logs
        notifyDataSetChanged()
    }

    /**
     * Looks up the four row views once per inflated row so that binding does not repeat
     * findViewById; dateText's context also provides resources and preferences during binding.
     */
    inner class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logText = itemView.findViewById<TextView>(R.id.logText)
        val dateText = itemView.findViewById<TextView>(R.id.dateText)
        val timeText = itemView.findViewById<TextView>(R.id.timeText)
        val descriptionText: TextView = itemView.findViewById<TextView>(R.id.descriptionText)
    }
}
