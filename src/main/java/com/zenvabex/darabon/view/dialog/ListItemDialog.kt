/*
 * Shows a full-screen, scrollable single-choice list of ListItem entries, opened with one entry
 * marked as chosen. The constructor resets the selection flags on the caller's items, hands them
 * to ListItemAdapter with a callback, and scrolls to the chosen entry. Choosing a different entry
 * passes its position and the dialog itself to OnListItemDialogItemSelected, and the dialog stays
 * open unless that listener dismisses it. The close icon only dismisses.
 */
package com.zenvabex.darabon.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.model.ListItem
import com.zenvabex.darabon.view.adapter.ListItemAdapter
import com.zenvabex.darabon.view.callback.OnListItemDialogItemSelected
import com.zenvabex.darabon.view.callback.OnRecyclerItemSelected

class ListItemDialog(
    context: Context,
    listItems: ArrayList<ListItem>,
    selectedListItemPosition: Int,
    itemSelectListener: OnListItemDialogItemSelected
) :
    Dialog(context) {

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_list_items)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window?.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        }

        val close = findViewById<ImageView>(R.id.close)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        // The flags are written on the same ListItem objects the caller passed, so afterwards only
        // the entry at selectedListItemPosition is marked. That index must lie inside the list, or
        // the lookup below throws.
        listItems.forEach {
            it.isSelected = false
        }
        listItems[selectedListItemPosition].isSelected = true

        val listItemAdapter =
            ListItemAdapter(
                context,
                listItems,
                object : OnRecyclerItemSelected {
                    override fun itemSelected(position: Int) {
                        // Picking the already selected item just closes the dialog
                        if (selectedListItemPosition == position) {
                            dismiss()
                        } else {
                            // This refers to the enclosing dialog, not the anonymous callback, so
                            // the listener can close it once it has acted.
                            itemSelectListener.itemSelected(position, this@ListItemDialog)
                        }
                    }
                }
            )

        recyclerView?.layoutManager = LinearLayoutManager(context)

        recyclerView?.adapter = listItemAdapter
        // For example, with position 30 in a long list, the dialog opens with that entry already
        // on screen.
        recyclerView.layoutManager?.scrollToPosition(selectedListItemPosition)

        close.setOnClickListener {
            dismiss()
        }
    }
}
