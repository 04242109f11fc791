/*
 * Callback with one method for each language choice, English or Persian.
 */
package com.zenvabex.darabon.view.callback

interface LanguageListener {
    fun onEnglish()
    fun onPersian()
}
