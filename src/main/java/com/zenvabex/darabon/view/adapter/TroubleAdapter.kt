/*
 * Lists troubles, showing each Trouble's name from its string resource; setTroubles swaps the list
 * and rebinds every row. The battery animation is shown only on the row for the system AC fault
 * trouble.
 */
package com.zenvabex.darabon.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Trouble

class TroubleAdapter(private val context: Context) :
    RecyclerView.Adapter<TroubleAdapter.TroubleViewHolder>() {
    private var troubleList: List<Trouble> = listOf()


    inner class TroubleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val troubleName: TextView = itemView.findViewById(R.id.troubleName)
        val batteryIcon: LottieAnimationView = itemView.findViewById(R.id.battery_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TroubleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trouble, parent, false)
        return TroubleViewHolder(view)
    }

    override fun getItemCount(): Int = troubleList.size

    override fun onBindViewHolder(holder: TroubleViewHolder, position: Int) {
        val trouble = troubleList[position]
        holder.troubleName.text = context.getString(trouble.troubleNameStringResource)
        // Both branches set visibility because a recycled view keeps whatever the row bound to it
        // before had.
        if (trouble.troubleNameStringResource == R.string.trbl_system_ac_fault) {
            holder.batteryIcon.visibility = View.VISIBLE
        } else {
            holder.batteryIcon.visibility = View.GONE
        }


    }

    /**
     * Every row is rebound; an empty list clears the view.
     */
    fun setTroubles(troubles: List<Trouble>) {
        troubleList = troubles
        notifyDataSetChanged()
    }
}
