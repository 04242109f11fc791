package com.zenvabex.darabon.data.shared_prefs

import android.content.Context

/**
 * All of the app's settings and flags live in this one preferences file, so every screen and the
 * SMS parser read the same values whichever Context they hold.
 */
object SPHelper {
    private const val PREFS_NAME = "dara_prefs"

    /**
     * Stores a String, Boolean, Int, Long or Float under key; a null context or any other type
     * stores nothing.
     */
    fun put(context: Context?, key: String, value: Any) {
        val editor = context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit() ?: return
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> return
        }
        editor.apply()
    }

    /**
     * Reads key in the type of default, so callers can cast the result to that type; an unset key,
     * a null context or a default of another type gives default back.
     */
    operator fun get(context: Context?, key: String, default: Any?): Any? {
        val prefs = context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ?: return default
        return when (default) {
            is String -> prefs.getString(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> default
        }
    }
}
