/*
 * Callback that reports the position of a selected list item.
 */
package com.zenvabex.darabon.view.callback

interface OnRecyclerItemSelected {
    fun itemSelected(position: Int)
}
