/*
 * Shows a list of Partition records as fixed-height rows in a RecyclerView and reports row taps
 * through a single listener. Each row has a name, a status text, a status icon and an optional
 * detail line. The owner supplies rows with setPartitions and the listener with
 * addOnSelectListener. RecyclerView then calls onCreateViewHolder to size each row from the
 * parent's height and onBindViewHolder to fill it, choosing colours, icon and detail text from the
 * status code and the second and third parameters. Names for partitions and zones come from
 * LabelViewModel, keyed by the device ID in shared preferences, a label kind and the current
 * locale's language; when no label exists, the raw value is shown.
 */
package com.zenvabex.darabon.view.adapter

import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.DimenConverter
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.callback.OnLabelClickListener
import com.zenvabex.darabon.viewmodel.LabelViewModel

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The activity serves as the Context for strings, colours, preferences and Glide loads, and
 * KoinComponent lets labelViewModel be injected without a constructor argument.
 */
class PartitionOverviewAdapter(private val context: AppCompatActivity) :
    RecyclerView.Adapter<PartitionOverviewAdapter.PartitionHolder>(), KoinComponent {
    /**
     * Stays null until addOnSelectListener is called, and row taps do nothing while it is null.
     */
    private var selectListener: OnLabelClickListener? = null
    /**
     * Starts empty, so getItemCount returns 0 until setPartitions supplies a list.
     */
    private var partitionsList: List<Partition> = emptyList<Partition>().toMutableList()

    /**
     * Koin's inject resolves lazily, so the view model is first fetched during the first bind, not
     * when the adapter is built.
     */
    private val labelViewModel: LabelViewModel by inject()

    /**
     * Looks up each child view once per inflated row, so rebinding a reused row avoids repeated
     * findViewById calls.
     */
    inner class PartitionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: LinearLayout = itemView.findViewById(R.id.background)
        val partitionName: TextView = itemView.findViewById(R.id.partitionName)
        val partitionStatus: TextView = itemView.findViewById(R.id.partitionStatus)
        val partitionDetail: TextView = itemView.findViewById(R.id.partitionDetail)
        val statusPhoto: ImageView = itemView.findViewById(R.id.statusPhoto)
    }

    /**
     * Keeps the caller's list by reference and rebinds every row. Later changes the caller makes
     * to that list are not shown until another notify call.
     */
    fun setPartitions(partitions: List<Partition>) {
        partitionsList = partitions
        notifyDataSetChanged()
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    fun addOnSelectListener(selectListener: OnLabelClickListener) {
        this.selectListener = selectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartitionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_partition, parent, false)
        Log.e("asdasd", "height = ${parent.height}")
        // A quarter of the parent height minus 66dp, but never less than 100dp
        var height = (parent.height - DimenConverter.convertDpToPixel(66f, context)).toDouble()
        height *= 0.25
        // For example, with a parent 1000px high and a density of 2, 66dp is 132px, and (1000 −
        // 132) × 0.25 = 217px, which is above the 200px floor. If the parent has not been laid out
        // and its height is 0, the result is negative and gets clamped to 100dp.
        if (height < DimenConverter.convertDpToPixel(100f, context))
            height = DimenConverter.convertDpToPixel(100f, context).toDouble()


        // Width fills the list, and the height is the computed pixel value truncated to an Int.
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height.toInt()
        )
        view.layoutParams = layoutParams
        // The margins are set on the same params object already given to the view, so they still
        // apply, and requestLayout asks for a new layout pass to use them.
        layoutParams.topMargin = DimenConverter.convertDpToPixel(4f, context).toInt()
        layoutParams.bottomMargin = DimenConverter.convertDpToPixel(4f, context).toInt()
        view.requestLayout()

        return PartitionHolder(view)
    }

    override fun getItemCount(): Int = partitionsList.size

    override fun onBindViewHolder(holder: PartitionHolder, position: Int) {
        // RecyclerView passes a position within 0 until getItemCount, which indexes the list set
        // by setPartitions.
        val partition: Partition = partitionsList[position]
        // Read from preferences on every bind, so a change of selected device takes effect on the
        // next bind without rebuilding the adapter.
        val deviceID = SPHelper.get(context, "selectedDeviceID", "") as String
        val partitionValue = partition.partitionName
        val language = LocaleUtil.getCurrentLocale(context).language
        val label =
            labelViewModel.getLabel(deviceID, "partition", partitionValue, language)
        // With no stored label, the name is the R.string.partition text, a space, then
        // partitionName.
        if (label != null)
            holder.partitionName.text = label.labelText
        else
            holder.partitionName.text = "${context.getString(R.string.partition)} ${partition.partitionName}"

        // Status codes 0 to 10 are handled, and any other code shows unknown, as 11 does. Every
        // branch sets all colours and the background because holders are reused across rows of
        // different status.
        when (partition.partitionStatusCode) {
            // Disarm uses white text and tint on the normal background. The detail line names an
            // automatic disarm for the two marker values, or otherwise the user number and source.
            Partition.STATUS_DISARM -> {
                holder.partitionStatus.text = context.getString(R.string.disarm)
                Glide.with(context).load(R.drawable.ic_disarm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                // 0xFD and 0xFE mark automatic changes, other values are user numbers
                when (partition.partitionSecondParam) {
                    0xFD -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_disarm)
                    }
                    0xFE -> {
                        holder.partitionDetail.text = context.getString(R.string.auto_disarm)
                    }
                    else -> {
                        // For example, secondParam 3 and thirdParam 1 give R.string.by_user
                        // formatted with "3" and the keypad string from getSource.
                        holder.partitionDetail.text = context.getString(
                            R.string.by_user,
                            partition.partitionSecondParam.toString(),
                            getSource(partition.partitionThirdParam)
                        )
                    }
                }
                // A secondParam of 0 reaches the by_user branch above, so text is set but then
                // hidden. Visibility is set on both paths because a reused holder may have been
                // hidden or shown by an earlier row.
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // Exit delay maps 0xFD to the same auto-arm text as arm, but maps 0xFE to the audio
            // alert text. Other values show the user number and source.
            Partition.STATUS_EXIT_DELAY -> {
                holder.partitionStatus.text = context.getString(R.string.exit_delay)
                Glide.with(context).load(R.drawable.ic_exit_delay).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                when (partition.partitionSecondParam) {
                    0xFD -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_arm)
                    }
                    0xFE -> {
                        holder.partitionDetail.text = context.getString(R.string.audio_alert)
                    }
                    else -> {
                        holder.partitionDetail.text = context.getString(
                            R.string.by_user,
                            partition.partitionSecondParam.toString(),
                            getSource(partition.partitionThirdParam)
                        )
                    }
                }
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // Entry delay treats secondParam as a zone number and looks up its label with the
            // "zone" kind, not the "partition" kind used for the row name.
            Partition.STATUS_ENTRY_DELAY -> {
                holder.partitionStatus.text = context.getString(R.string.entry_delay)
                Glide.with(context).load(R.drawable.ic_exit_delay).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)

                val deviceID = SPHelper.get(context, "selectedDeviceID", "") as String
                val partitionValue = partition.partitionSecondParam.toString()
                val language = LocaleUtil.getCurrentLocale(context).language
                val zone =
                    labelViewModel.getLabel(deviceID, "zone", partitionValue, language)

                // Falls back to the number itself, so zone 12 with no stored label is shown as
                // "12" in the R.string.by_zone text.
                var zoneName = partition.partitionSecondParam.toString()
                if (zone != null)
                    zoneName = zone.labelText
                holder.partitionDetail.text = context.getString(
                    R.string.by_zone,
                    zoneName
                )
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // Arm maps the detail line exactly as stay arm does; the two differ only in status
            // text and icon.
            Partition.STATUS_ARM -> {
                holder.partitionStatus.text = context.getString(R.string.arm)
                Glide.with(context).load(R.drawable.ic_arm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                when (partition.partitionSecondParam) {
                    0xFD -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_arm)
                    }
                    0xFE -> {
                        holder.partitionDetail.text = context.getString(R.string.auto_arm)
                    }
                    else -> {
                        holder.partitionDetail.text = context.getString(
                            R.string.by_user,
                            partition.partitionSecondParam.toString(),
                            getSource(partition.partitionThirdParam)
                        )
                    }
                }
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // Same detail mapping as arm, with the stay-arm text and icon.
            Partition.STATUS_STAY_ARM -> {
                holder.partitionStatus.text = context.getString(R.string.stay_arm)
                Glide.with(context).load(R.drawable.ic_stay_arm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                when (partition.partitionSecondParam) {
                    0xFD -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_arm)
                    }
                    0xFE -> {
                        holder.partitionDetail.text = context.getString(R.string.auto_arm)
                    }
                    else -> {
                        holder.partitionDetail.text = context.getString(
                            R.string.by_user,
                            partition.partitionSecondParam.toString(),
                            getSource(partition.partitionThirdParam)
                        )
                    }
                }
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // Fire alarm switches tint, all three texts and the background to the red variants,
            // and names the triggering zone from secondParam as entry delay does.
            Partition.STATUS_FIRE_ALARM -> {
                holder.partitionStatus.text = context.getString(R.string.fire_alarm)
                Glide.with(context).load(R.drawable.ic_bell).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloRed))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background_red)
                val deviceID = SPHelper.get(context, "selectedDeviceID", "") as String
                val partitionValue = partition.partitionSecondParam.toString()
                val language = LocaleUtil.getCurrentLocale(context).language
                val zone =
                    labelViewModel.getLabel(deviceID, "zone", partitionValue, language)
                var zoneName = partition.partitionSecondParam.toString()
                if (zone != null)
                    zoneName = zone.labelText
                holder.partitionDetail.text = context.getString(
                    R.string.by_zone,
                    zoneName
                )
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // The detail line is always hidden here and its text is not updated, so any text left
            // from an earlier bind stays in the hidden view.
            Partition.STATUS_FIRE_DELAY -> {
                holder.partitionStatus.text = context.getString(R.string.fire_delay)
                Glide.with(context).load(R.drawable.ic_disarm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                holder.partitionDetail.visibility = View.GONE
            }
            // Visibility is set before the text here, which has the same effect as the other
            // branches because both are applied before the row is drawn.
            Partition.STATUS_PRE_ALARM -> {
                holder.partitionStatus.text = context.getString(R.string.pre_alarm)
                Glide.with(context).load(R.drawable.ic_disarm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
                // The zone lookup repeats the entry delay steps, with secondParam as the zone
                // number.
                val deviceID = SPHelper.get(context, "selectedDeviceID", "") as String
                val partitionValue = partition.partitionSecondParam.toString()
                val language = LocaleUtil.getCurrentLocale(context).language
                val zone =
                    labelViewModel.getLabel(deviceID, "zone", partitionValue, language)
                var zoneName = partition.partitionSecondParam.toString()
                if (zone != null)
                    zoneName = zone.labelText
                holder.partitionDetail.text = context.getString(
                    R.string.by_zone,
                    zoneName
                )
            }
            // Alarm uses the red styling and lets getAlarmMode build the detail from both
            // parameters. With secondParam 0 it yields the unknown text, which is then hidden
            // below.
            Partition.STATUS_ALARM -> {
                holder.partitionStatus.text = context.getString(R.string.alarm)
                Glide.with(context).load(R.drawable.ic_bell).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloRed))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background_red)
                holder.partitionDetail.text = getAlarmMode(
                    partition.partitionSecondParam,
                    partition.partitionThirdParam
                )
                if (partition.partitionSecondParam == 0)
                    holder.partitionDetail.visibility = View.GONE
                else
                    holder.partitionDetail.visibility = View.VISIBLE
            }
            // Disable always hides the detail line and leaves its text untouched.
            Partition.STATUS_DISABLE -> {
                holder.partitionStatus.text = context.getString(R.string.disable)
                Glide.with(context).load(R.drawable.ic_disarm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.visibility = View.GONE
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)

            }
            // Sleep arm shows only the status and icon, with the detail line always hidden.
            Partition.STATUS_SLEEP_ARM -> {
                holder.partitionStatus.text = context.getString(R.string.sleep_arm)
                Glide.with(context).load(R.drawable.ic_sleep_arm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                holder.partitionDetail.visibility = View.GONE
            }
            else -> {
                // Any status code not matched above shows the unknown text with the neutral white
                // styling.
                holder.partitionStatus.text = context.getString(R.string.unknown)
                Glide.with(context).load(R.drawable.ic_disarm).into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.background.setBackgroundResource(R.drawable.rounded_field_background)
                holder.partitionDetail.visibility = View.GONE
            }
        }

        // The listener is reattached on every bind so it captures this row's partition. It reports
        // the raw partitionName, not the displayed label, and a null selectListener makes the tap
        // a no-op.
        holder.background.setOnClickListener {
            selectListener?.onClick(partition.partitionName)
        }
        // A TextView only scrolls a marquee while selected, so this lets long names scroll if the
        // row layout uses marquee ellipsizing.
        holder.partitionName.isSelected = true
    }

    /**
     * Turns the third parameter into the source shown in R.string.by_user: 1 to 8 map to fixed
     * strings, and 0, negatives or anything above 8 give the unknown text.
     */
    private fun getSource(sourceNumber: Int): String {
        return when (sourceNumber) {
            1 -> context.getString(R.string.keypad)
            2 -> context.getString(R.string.software)
            3 -> context.getString(R.string.remote)
            4 -> context.getString(R.string.telephone)
            5 -> context.getString(R.string.sms)
            6 -> context.getString(R.string.online)
            7 -> context.getString(R.string.zone)
            8 -> context.getString(R.string.system)
            else -> context.getString(R.string.unknown)
        }
    }

    /**
     * Builds the alarm detail from the second parameter. Only value 1 uses the third parameter, as
     * a zone number; for example, (1, 5) gives R.string.zone_sensor with zone 5's label, or "5" if
     * it has none.
     */
    private fun getAlarmMode(partitionSecondParam: Int, partitionThirdParam: Int): String {
        when (partitionSecondParam) {
            1 -> {
                val deviceID = SPHelper.get(context, "selectedDeviceID", "") as String
                val partitionValue = partitionThirdParam.toString()
                val language = LocaleUtil.getCurrentLocale(context).language
                val zone =
                    labelViewModel.getLabel(deviceID, "zone", partitionValue, language)
                // Without a stored zone label, the zone number itself is passed to
                // R.string.zone_sensor.
                var zoneName = partitionThirdParam.toString()
                if (zone != null)
                    zoneName = zone.labelText
                return context.getString(R.string.zone_sensor, zoneName)
            }
            // Values 2 to 5 return fixed strings that ignore the third parameter, and any other
            // value returns the unknown text.
            2 -> return context.getString(R.string.police_panic_alarm)
            3 -> return context.getString(R.string.fire_panic_alarm)
            4 -> return context.getString(R.string.emergency_panic_alarm)
            5 -> return context.getString(R.string.system_fault)
            else -> return context.getString(R.string.unknown)
        }
    }
}
