/*
 * Stores five display and alert preferences through SPHelper, with each getter pairing a fixed key
 * with its own default value. Values are read back with an unchecked cast, so the setter and
 * getter for a key must use the same type.
 */
package com.zenvabex.darabon.data.repository

import android.content.Context
import com.zenvabex.darabon.data.shared_prefs.SPHelper

class SettingRepository(private val context: Context) {
    /**
     * These strings are the identifiers the values are saved under, so renaming one leaves any
     * previously saved value under the old name.
     */
    private val fontScaleKey = "fontScaleKey"
    private val fontIndexKey = "fontIndexKey"
    private val languageIndexKey = "languageIndexKey"
    private val isRtlKey = "isRtl"
    private val isAudioAlertKey = "isAudioAlertKey"


    fun getFontScale(): Float {
        // The default 1f must remain a Float literal, because the result is cast to Float and an
        // Int default would fail the cast.
        return SPHelper.get(context, fontScaleKey, 1f) as Float
    }

    fun setFontScale(fontScale: Float) {
        SPHelper.put(context, fontScaleKey, fontScale)
    }

    fun getFontIndex(): Int {
        return SPHelper.get(context, fontIndexKey, 0) as Int
    }

    fun setFontIndex(fontIndex: Int) {
        SPHelper.put(context, fontIndexKey, fontIndex)
    }

    fun getLanguageIndex(): Int {
        return SPHelper.get(context, languageIndexKey, 0) as Int
    }

    fun setLanguageIndex(languageIndex: Int) {
        SPHelper.put(context, languageIndexKey, languageIndex)
    }

    fun isRtl(): Boolean {
        return SPHelper.get(context, isRtlKey, false) as Boolean
    }

    fun setRtl(isRtl: Boolean) {
        SPHelper.put(context, isRtlKey, isRtl)
    }
    fun isAudioAlert(): Boolean {
        return SPHelper.get(context, isAudioAlertKey, false) as Boolean
    }

    fun setAudioAlert(isAudioAlert: Boolean) {
        SPHelper.put(context, isAudioAlertKey, isAudioAlert)
    }
}
