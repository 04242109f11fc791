/*
 * Reports a checked state with its index, and inherits label clicks from OnLabelClickListener.
 */
package com.zenvabex.darabon.view.callback

interface OnCheckedChangeListener: OnLabelClickListener {
    fun onChange(isChecked: Boolean, index: Int)

}
