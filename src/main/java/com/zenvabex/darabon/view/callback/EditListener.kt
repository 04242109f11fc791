/*
 * Callback for a text prompt: onConfirm receives the entered text, onCancel takes nothing.
 */
package com.zenvabex.darabon.view.callback

interface EditListener  {
    fun onConfirm(input: String)

    fun onCancel()
}
