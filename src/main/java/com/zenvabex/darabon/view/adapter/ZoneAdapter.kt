/*
 * Shows one row per Zone with a name and a status text, and passes the zone number to a
 * ZoneSelectListener when a row's background is tapped. The name comes from a localized label for
 * the panel stored under "selectedDeviceID", found through LabelViewModel. Without a label, the
 * zone string plus zoneName is used. Known status constants map to their own strings, and any
 * other value shows the disable text. setZones swaps the list and rebinds everything, and
 * addOnSelectListener replaces any earlier listener.
 */
package com.zenvabex.darabon.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Zone
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.callback.ZoneSelectListener
import com.zenvabex.darabon.viewmodel.LabelViewModel

import org.koin.core.KoinComponent
import org.koin.core.inject

class ZoneAdapter(private val context: AppCompatActivity) :
    RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder>(), KoinComponent {
    private var zoneList: List<Zone> = listOf()
    /**
     * Stays null until addOnSelectListener is called; taps made before then do nothing.
     */
    private var selectListener: ZoneSelectListener? = null
    private val labelViewModel by inject<LabelViewModel>()

    inner class ZoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val zoneName: TextView = itemView.findViewById(R.id.zoneName)
        val zoneStatus: TextView = itemView.findViewById(R.id.zoneStatus)
        val background: LinearLayout = itemView.findViewById(R.id.background)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false)
        return ZoneViewHolder(view)
    }

    override fun getItemCount(): Int = zoneList.size

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        val zone = zoneList[position]

        holder.zoneName.text =
            context.getString(R.string.zone) + " " + zone.zoneName


        val selectedPanelId = SPHelper.get(context, "selectedDeviceID", "") as String
        // The label is keyed by zoneNumber, type "zone" and the locale's language, while the
        // fallback text uses zoneName, so the two can differ for the same zone.
        val label = labelViewModel.getLabel(selectedPanelId , "zone" , zone.zoneNumber.toString(),LocaleUtil.getCurrentLocale(context).language)
        if(label != null){
            holder.zoneName.text =  label.labelText
        }else{
            holder.zoneName.text =
                context.getString(R.string.zone) + " " + zone.zoneName
        }

        // Zone status codes as reported by the panel
        when (zone.zoneStatus) {

            Zone.STATUS_SHUTDOWN -> {
                holder.zoneStatus.text = context.getString(R.string.shut_down)
            }

            Zone.STATUS_CLOSE -> {
                holder.zoneStatus.text = context.getString(R.string.closed)
            }

            Zone.STATUS_BYPASSED -> {
                holder.zoneStatus.text = context.getString(R.string.bypassed)
            }


            Zone.STATUS_TAMPERED -> {
                holder.zoneStatus.text = context.getString(R.string.tampered)
            }

            Zone.STATUS_ALARM -> {
                holder.zoneStatus.text = context.getString(R.string.alarm)
            }

            Zone.STATUS_LOOP_TROUBLE -> {
                holder.zoneStatus.text = context.getString(R.string.loop_trouble)
            }

            Zone.STATUS_TROUBLE -> {
                holder.zoneStatus.text = context.getString(R.string.trouble)
            }


            Zone.STATUS_OPEN -> {
                holder.zoneStatus.text = context.getString(R.string.open)
            }

            else -> {
                // Any code not matched above, including values outside the eight listed constants,
                // shows as disable.
                holder.zoneStatus.text = context.getString(R.string.disable)
            }
        }
        // The zone is captured at bind time, so a recycled row reports the zone it was last bound
        // to.
        holder.background.setOnClickListener {
            selectListener?.onZoneSelected(zone.zoneNumber)
        }


    }

    fun setZones(zones: List<Zone>) {
        zoneList = zones
        // Every row is rebound, which repeats the label lookup for each zone.
        notifyDataSetChanged()
    }

    fun addOnSelectListener(selectListener: ZoneSelectListener) {
        // Only one listener is kept; a second call replaces the first.
        this.selectListener = selectListener
    }
}
