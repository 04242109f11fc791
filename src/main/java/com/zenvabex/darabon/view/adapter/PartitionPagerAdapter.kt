/*
 * Renders a list of Partition records as RecyclerView items, each showing a display name, a status
 * word, a status icon and an optional detail line. The name comes from a label lookup through
 * LabelViewModel, keyed by the selected device id read from SPHelper, a category string, a key and
 * the current locale's language; without a label it falls back to a localized prefix plus the raw
 * name. The status code picks the status text, the drawable loaded by Glide, the tint and text
 * colors, and how the second and third numeric parameters become the detail line. setPartitions
 * must be called to supply data, after which RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, and the private getSource and getAlarmMode turn numeric codes into localized
 * strings for binding.
 */
package com.zenvabex.darabon.view.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.viewmodel.LabelViewModel

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The activity passed in serves as the Context for strings, colors, Glide requests, SPHelper reads
 * and locale lookups, so Glide loads here are tied to that activity. Implementing KoinComponent is
 * what makes the inject delegate below available without constructor injection.
 */
class PartitionPagerAdapter(private val context: AppCompatActivity) : RecyclerView.Adapter<PartitionPagerAdapter.PartitionHolder>(),
    KoinComponent {
    /**
     * Starts empty, so getItemCount returns 0 and nothing is bound until setPartitions supplies
     * data.
     */
    private var partitionsList: List<Partition> = ArrayList()
    /**
     * Resolved from Koin lazily, on first access, which in practice is the first onBindViewHolder
     * call; binding fails at that point if no LabelViewModel definition is registered.
     */
    private val labelViewModel: LabelViewModel by inject()

    /**
     * Looks up the four child views once per inflated item, so repeated binds of a recycled holder
     * only assign values instead of searching the view tree again.
     */
    inner class PartitionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val partitionName: TextView = itemView.findViewById(R.id.partitionName)
        val partitionDetail: TextView = itemView.findViewById(R.id.partitionDetail)
        val partitionStatus: TextView = itemView.findViewById(R.id.partitionStatus)
        val statusPhoto: ImageView = itemView.findViewById(R.id.statusPhoto)
    }

    /**
     * Keeps the reference to the given list rather than copying it, then notifies a full data
     * change so every visible item is rebound; there is no diffing, so even a one-item status
     * change redraws all items.
     */
    fun setPartitions(partitions: List<Partition>) {
        partitionsList = partitions
        notifyDataSetChanged()
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the item view itself; the parent
     * is still given so the item layout's layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartitionHolder {
        return PartitionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_partition_pager, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return partitionsList.size
    }

    /**
     * Each status branch below sets the status text, the icon, the icon tint, all three text
     * colors and the detail visibility, because holders are recycled and any of these left unset
     * would keep the values of the partition bound before. Branches that hide the detail line do
     * not reset its text, which is harmless only while it stays hidden.
     */
    override fun onBindViewHolder(holder: PartitionHolder, position: Int) {
        val partition = partitionsList[position]
        // The selected device id is read from SPHelper on every bind, so a change of selection
        // shows up on the next rebind without the adapter holding device state.
        val selectedDeviceId = SPHelper.get(context, "selectedDeviceID", "") as String

        val partitionName = partition.partitionName
        // Only the language part of the current locale is used, so labels are looked up per
        // language and region variants share one label.
        val language = LocaleUtil.getCurrentLocale(context).language
        val label =
            labelViewModel.getLabel(selectedDeviceId, "partition", partitionName, language)

        // With no stored label the name is the localized partition word, a space and the raw name;
        // for example a partition named "2" without a label shows that word followed by " 2".
        if (label != null) {
            holder.partitionName.text = label.labelText
        } else {
            holder.partitionName.text =
                "${context.getString(R.string.partition)}" + " " + partition.partitionName
        }


        // Dispatches on the status code. The fire alarm and alarm states color the icon and all
        // text red, and every other state uses white. Codes that match no constant fall into the
        // final else branch and show the unknown text.
        when (partition.partitionStatusCode) {
            Partition.STATUS_DISARM -> {
                holder.partitionStatus.text = context.getString(R.string.disarm)
                Glide.with(context)
                    .load(R.drawable.ic_disarm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))

                // 253 and 254 are treated as special second-parameter values that select the
                // no-movement and automatic disarm texts. Any other value is shown as a user
                // number, with the third parameter passed to getSource to name how the command
                // arrived; for example second 4 and third 1 format by_user with "4" and the keypad
                // string.
                when (partition.partitionSecondParam) {
                    253 -> {
                        holder.partitionDetail.text =
                            context.getString(R.string.no_move_auto_disarm)
                    }

                    254 -> {
                        holder.partitionDetail.text =
                            "${context.getString(R.string.auto_disarm)}"
                    }

                    else -> {
                        holder.partitionDetail.text = "${
                            context.getString(
                                R.string.by_user,
                                "${partition.partitionSecondParam}",
                                getSource(partition.partitionThirdParam)
                            )
                        }"
                    }
                }

                // A second parameter of 0 first falls into the by_user branch above, so text is
                // set, but the line is then hidden; visibility must be set in both directions
                // because a recycled holder may arrive hidden or visible.
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // Same second-parameter rules as the disarm branch, except that 253 and 254 map to the
            // automatic arm texts rather than the disarm ones.
            Partition.STATUS_EXIT_DELAY -> {
                holder.partitionStatus.text = context.getString(R.string.exit_delay)
                Glide.with(context)
                    .load(R.drawable.ic_exit_delay)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))


                when (partition.partitionSecondParam) {
                    253 -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_arm)
                    }

                    254 -> {
                        holder.partitionDetail.text = "${context.getString(R.string.auto_arm)}"
                    }

                    else -> {
                        holder.partitionDetail.text = "${
                            context.getString(
                                R.string.by_user,
                                "${partition.partitionSecondParam}",
                                getSource(partition.partitionThirdParam)
                            )
                        }"
                    }
                }
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // Entry delay reuses the exit-delay icon. Here the second parameter is read as a zone
            // number, not a user number, and the third parameter is not used.
            Partition.STATUS_ENTRY_DELAY -> {
                holder.partitionStatus.text = context.getString(R.string.entry_delay)
                Glide.with(context)
                    .load(R.drawable.ic_exit_delay)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                // The zone label is looked up under the "zone" category with the zone number as
                // its key, re-reading the device id and language rather than reusing the locals
                // from the top of the method; without a label the raw number is shown, so zone 5
                // formats by_zone with "5".
                val customName = labelViewModel.getLabel(
                    SPHelper.get(context, "selectedDeviceID", "") as String,
                    "zone",
                    partition.partitionSecondParam.toString(),
                    LocaleUtil.getCurrentLocale(context).language
                )?.labelText
                    ?: partition.partitionSecondParam.toString()

                holder.partitionDetail.text =
                    "${context.getString(R.string.by_zone, customName)}"
                // A zone number of 0 hides the detail line even though its text was already set.
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // Arm shares the exit-delay detail rules: 253 and 254 give the automatic arm texts,
            // and any other value is a user number plus a source from getSource.
            Partition.STATUS_ARM -> {
                holder.partitionStatus.text = context.getString(R.string.arm)
                Glide.with(context)
                    .load(R.drawable.ic_arm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))

                when (partition.partitionSecondParam) {
                    253 -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_arm)
                    }

                    254 -> {
                        holder.partitionDetail.text = "${context.getString(R.string.auto_arm)}"
                    }

                    else -> {
                        holder.partitionDetail.text = "${
                            context.getString(
                                R.string.by_user,
                                "${partition.partitionSecondParam}",
                                getSource(partition.partitionThirdParam)
                            )
                        }"
                    }
                }
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // Stay arm applies the same detail rules as arm and differs only in its status text
            // and icon.
            Partition.STATUS_STAY_ARM -> {
                holder.partitionStatus.text = context.getString(R.string.stay_arm)
                Glide.with(context)
                    .load(R.drawable.ic_stay_arm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))

                when (partition.partitionSecondParam) {
                    253 -> {
                        holder.partitionDetail.text = context.getString(R.string.no_move_auto_arm)
                    }

                    254 -> {
                        holder.partitionDetail.text = "${context.getString(R.string.auto_arm)}"
                    }

                    else -> {
                        holder.partitionDetail.text = "${
                            context.getString(
                                R.string.by_user,
                                "${partition.partitionSecondParam}",
                                getSource(partition.partitionThirdParam)
                            )
                        }"
                    }
                }
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // One of the two red states. The detail line names the zone from the second parameter,
            // using the same label lookup and raw-number fallback as the entry-delay branch.
            Partition.STATUS_FIRE_ALARM -> {
                holder.partitionStatus.text = context.getString(R.string.fire_alarm)
                Glide.with(context)
                    .load(R.drawable.ic_bell)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloRed))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                val customName = labelViewModel.getLabel(
                    SPHelper.get(context, "selectedDeviceID", "") as String,
                    "zone",
                    partition.partitionSecondParam.toString(),
                    LocaleUtil.getCurrentLocale(context).language
                )?.labelText
                    ?: partition.partitionSecondParam.toString()

                holder.partitionDetail.text =
                    "${context.getString(R.string.by_zone, customName)}"
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // Fire delay never shows a detail line, whatever its parameters hold.
            Partition.STATUS_FIRE_DELAY -> {
                holder.partitionStatus.text = context.getString(R.string.fire_delay)
                Glide.with(context)
                    .load(R.drawable.ic_disarm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.visibility = View.GONE
            }

            // Pre-alarm shows the responsible zone like entry delay, but in white rather than red.
            Partition.STATUS_PRE_ALARM -> {
                holder.partitionStatus.text = context.getString(R.string.pre_alarm)
                Glide.with(context)
                    .load(R.drawable.ic_disarm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                val customName = labelViewModel.getLabel(
                    SPHelper.get(context, "selectedDeviceID", "") as String,
                    "zone",
                    partition.partitionSecondParam.toString(),
                    LocaleUtil.getCurrentLocale(context).language
                )?.labelText
                    ?: partition.partitionSecondParam.toString()

                holder.partitionDetail.text =
                    "${context.getString(R.string.by_zone, customName)}"
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // The second parameter is passed to getAlarmMode as the alarm kind and the third as
            // the zone it may refer to.
            Partition.STATUS_ALARM -> {
                holder.partitionStatus.text = context.getString(R.string.alarm)
                Glide.with(context)
                    .load(R.drawable.ic_bell)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloRed))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.coloRed))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.coloRed))

                holder.partitionDetail.text = "${
                    getAlarmMode(
                        partition.partitionSecondParam,
                        partition.partitionThirdParam
                    )
                }"
                // A second parameter of 0 would make getAlarmMode return the unknown text, and
                // this check hides the line in exactly that case.
                if (partition.partitionSecondParam == 0) {
                    holder.partitionDetail.visibility = View.GONE
                } else {
                    holder.partitionDetail.visibility = View.VISIBLE
                }
            }

            // Disabled partitions show only the status word and icon, with the detail line always
            // hidden.
            Partition.STATUS_DISABLE -> {
                holder.partitionStatus.text = context.getString(R.string.disable)
                Glide.with(context)
                    .load(R.drawable.ic_disarm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.visibility = View.GONE
            }

            // Sleep arm hides the detail line outright, unlike stay arm and arm, which describe
            // who armed the partition.
            Partition.STATUS_SLEEP_ARM -> {
                holder.partitionStatus.text = context.getString(R.string.sleep_arm)
                Glide.with(context)
                    .load(R.drawable.ic_sleep_arm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                );
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.visibility = View.GONE
            }

            else -> {
                // Any status code not matched above is shown as unknown, with the disarm icon,
                // white colors and no detail line.
                holder.partitionStatus.text = context.getString(R.string.unknown)
                Glide.with(context)
                    .load(R.drawable.ic_disarm)
                    .into(holder.statusPhoto)
                ImageViewCompat.setImageTintList(
                    holder.statusPhoto,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
                )
                holder.partitionName.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                holder.partitionDetail.visibility = View.GONE
            }
        }
        // A TextView marquee scrolls only while the view is selected, so this lets a long
        // partition name scroll if the item layout sets marquee ellipsizing; it is set after the
        // when so it applies in every branch.
        holder.partitionName.isSelected = true
    }

    /**
     * Maps the source code 1 to 8 to a localized channel name, for example 3 gives the remote
     * string and 6 the online string; 0, negatives and anything above 8 give the unknown string.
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
     * Only kind 1 uses the third parameter, as a zone number resolved through the zone label
     * lookup. Kinds 2 to 5 return fixed police panic, fire panic, emergency panic and system fault
     * texts, and any other kind, including 0, returns the unknown string.
     */
    private fun getAlarmMode(
        partitionSecondParam: Int,
        partitionThirdParam: Int
    ): String {
        return when (partitionSecondParam) {
            1 -> {
                val selectedDeviceId = SPHelper.get(context, "selectedDeviceID", "") as String

                // The third parameter names the zone.
                val customName = labelViewModel.getLabel(
                    selectedDeviceId,
                    "zone",
                    partitionThirdParam.toString(),
                    LocaleUtil.getCurrentLocale(context).language
                )?.labelText ?: partitionThirdParam.toString()

                // Without a stored label the raw zone number is inserted, so third parameter 12
                // formats zone_sensor with "12".
                context.getString(R.string.zone_sensor, "$customName")
            }

            2 -> context.getString(R.string.police_panic_alarm)
            3 -> context.getString(R.string.fire_panic_alarm)
            4 -> context.getString(R.string.emergency_panic_alarm)
            5 -> context.getString(R.string.system_fault)
            else -> context.getString(R.string.unknown)
        }
    }
}
