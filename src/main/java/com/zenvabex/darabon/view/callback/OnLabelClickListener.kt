/*
 * Callback that receives an item number string when a label is clicked.
 */
package com.zenvabex.darabon.view.callback

interface OnLabelClickListener {
    fun onClick(itemNumber: String)
}
