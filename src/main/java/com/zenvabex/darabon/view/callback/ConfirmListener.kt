/*
 * Callback pair for a yes/no prompt, one method for each answer.
 */
package com.zenvabex.darabon.view.callback

interface ConfirmListener  {
    fun onConfirm()

    fun onCancel()
}
