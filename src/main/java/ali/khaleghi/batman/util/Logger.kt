/*
 * Both methods log at error level under one tag, and write the literal "null" when the value is
 * null.
 */
package ali.khaleghi.batman.util

import android.util.Log

object Logger {

    fun log(value: String?) {
        if (value == null) Log.e("DaraBonTag", "null")
        else Log.e("DaraBonTag", value)
    }

    fun loge(value: String?) {
        if (value == null) Log.e("DaraBonTag", "null")
        else Log.e("DaraBonTag", value)
    }
}
