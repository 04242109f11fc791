/*
 * Reports a selected position together with the ListItemDialog that showed it.
 */
package com.zenvabex.darabon.view.callback

import com.zenvabex.darabon.view.dialog.ListItemDialog

interface OnListItemDialogItemSelected {
    fun itemSelected(position: Int, dialog: ListItemDialog)
}
