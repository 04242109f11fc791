/*
 * Shows a list of text rows whose style depends on each item's bold flag, and reports taps by
 * position. The items and the listener are fixed at construction. onBindViewHolder styles each row
 * and wires its click to the listener's itemSelected.
 */
package com.zenvabex.darabon.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.model.ListItem
import com.zenvabex.darabon.view.callback.OnRecyclerItemSelected

class ListItemAdapter(
    private val context: Context,
    private val listItemList: List<ListItem>,
    private val clickListener: OnRecyclerItemSelected
) : RecyclerView.Adapter<ListItemAdapter.ListItemViewHolder>() {

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, type: Int): ListItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_item, parent, false)
        return ListItemViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ListItemViewHolder, position: Int) {
        // Destructures each item into its title and bold flag, in the order of its components.
        val (title, isBold) = listItemList[position]
        holder.title.text = title
        // Both branches set size, colour and font, so a recycled row never keeps the other style.
        // Bold rows are 22 sp and white; plain rows are 18 sp and light gray.
        if (isBold) {
            holder.title.textSize = 22f
            holder.title.setTextColor(Color.WHITE)
            // The font file path comes from a string resource, and the font is loaded from assets
            // on every bind.
            holder.title.typeface =
                Typeface.createFromAsset(holder.title.context.assets, context.getString(R.string.font_path_bold))
        } else {
            holder.title.textSize = 18f
            holder.title.setTextColor(ContextCompat.getColor(holder.title.context, R.color.light_gray))
            holder.title.typeface =
                Typeface.createFromAsset(holder.title.context.assets, context.getString(R.string.font_path))
        }
        holder.title.setOnClickListener {
            // Reports the position the row had when it was bound.
            clickListener.itemSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return listItemList.size
    }

    inner class ListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.title)

    }
}
