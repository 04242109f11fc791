/*
 * Shows one row per Pgm, with a name and an on/off radio pair, and reports user-made toggles and
 * name taps to an OnCheckedChangeListener. setPgms swaps the list and rebinds every row. Each bind
 * looks up a localized label for the panel id stored under "selectedDeviceID" and falls back to
 * the pgm string plus the number. A touch on either radio button raises the shared
 * switchSelectedByUser flag. The group listener forwards a change only while that flag is set, and
 * clears it, so checks made during binding are not reported.
 */
package com.zenvabex.darabon.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Pgm
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.callback.OnCheckedChangeListener
import com.zenvabex.darabon.viewmodel.LabelViewModel

import org.koin.core.KoinComponent
import org.koin.core.inject

class PgmAdapter(private val context: AppCompatActivity) : RecyclerView.Adapter<PgmAdapter.PGMViewHolder>(),KoinComponent {
    /**
     * Replaced as a whole by setPgms; starts empty, so no rows show until it is called.
     */
    private var pgmList: List<Pgm> = listOf()
    var onCheckedChangeListener: OnCheckedChangeListener? = null
    private val labelViewModel: LabelViewModel by inject()
    /**
     * A single flag for the whole adapter, not one per row: a touch on any row sets it, and the
     * next group change that reads it clears it.
     */
    var switchSelectedByUser = false

    inner class PGMViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pgmName: TextView = itemView.findViewById(R.id.pgmName)
        val onRadioButton: RadioButton = itemView.findViewById(R.id.onRadioButton)
        val offRadioButton: RadioButton = itemView.findViewById(R.id.offRadioButton)
        val radioGroup: RadioGroup = itemView.findViewById(R.id.radioGroup)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PGMViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pgm, parent, false)
        return PGMViewHolder(view)
    }

    override fun getItemCount(): Int = pgmList.size

    override fun onBindViewHolder(holder: PGMViewHolder, position: Int) {
        val pgm = pgmList[position]
        // The cast assumes a String was stored under this key; if nothing was stored, the empty
        // default is used as the panel id.
        val selectedPanelId = SPHelper.get(context, "selectedDeviceID", "") as String
        // The lookup key is panel id, type "pgm", the pgm number as text and the current locale's
        // language code, for example pgm 3 in English gives "pgm", "3", "en".
        val label = labelViewModel.getLabel(
            selectedPanelId,
            "pgm", pgm.pgmNumber.toString(),
            LocaleUtil.getCurrentLocale(context).language
        )
        if (label != null) {
            holder.pgmName.text = label.labelText
        } else {
            holder.pgmName.text = context.getString(R.string.pgm) + " " + pgm.pgmNumber
        }
        // The checks below come from the data, so the previous bind's listener must not hear them.
        holder.radioGroup.setOnCheckedChangeListener(null)
        if (pgm.pgmStatus == Pgm.STATUS_ON) {
            holder.onRadioButton.isChecked = true
            holder.offRadioButton.isChecked = false
        } else if (pgm.pgmStatus == Pgm.STATUS_OFF) {
            holder.offRadioButton.isChecked = true
            holder.onRadioButton.isChecked = false
        } else {
            holder.offRadioButton.isChecked = false
            holder.onRadioButton.isChecked = false
        }

        holder.onRadioButton.setOnTouchListener { _, _ ->
            switchSelectedByUser = true
            // Returning false leaves the touch unconsumed, so the button still gets checked and
            // the group listener fires.
            false
        }
        holder.offRadioButton.setOnTouchListener { _, _ ->
            switchSelectedByUser = true
            false
        }
        // Keeps the bind position and reads pgmList at that index when the change fires, so the
        // reported number comes from the current list.
        class PositionListener(private val position: Int) : OnCheckedChangeListener,
            RadioGroup.OnCheckedChangeListener {
            override fun onChange(isChecked: Boolean, index: Int) {

            }

            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (!switchSelectedByUser)
                    return
                // Only changes started by a user touch are reported to the listener
                switchSelectedByUser = false
                when (checkedId) {
                    R.id.offRadioButton -> onCheckedChangeListener?.onChange(
                        false,
                        pgmList[position].pgmNumber
                    )

                    R.id.onRadioButton -> onCheckedChangeListener?.onChange(
                        true,
                        pgmList[position].pgmNumber
                    )

                }

            }

            override fun onClick(itemNumber: String) {

            }
        }

        // Attached only after the checks above, so the new listener hears user changes only.
        holder.radioGroup.setOnCheckedChangeListener(PositionListener(position))

        // Reports the pgm captured at this bind, passing its number as text.
        holder.pgmName.setOnClickListener {
            onCheckedChangeListener?.onClick(pgm.pgmNumber.toString())
        }
    }

    fun setPgms(pgms: List<Pgm>) {
        pgmList = pgms
        // Every row is rebound, which also refetches its label.
        notifyDataSetChanged()
    }

    /**
     * Has the same effect as assigning the public property.
     */
    fun setCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

}
