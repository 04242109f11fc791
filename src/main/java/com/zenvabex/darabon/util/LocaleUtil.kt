package com.zenvabex.darabon.util

import android.content.Context

import com.zenvabex.darabon.data.repository.SettingRepository

import java.util.Locale

object LocaleUtil {

    /**
     * Returns the language the app shows, from the stored setting rather than the phone's
     * locale: index 1 is Persian ("fa"), anything else English ("en"). Labels are stored under
     * these two codes.
     */
    fun getCurrentLocale(context: Context): Locale {
        return Locale(if (SettingRepository(context).getLanguageIndex() == 1) "fa" else "en")
    }
}
