/*
 * Forwards every click to SettingActivity to open the display settings screen, ignoring the
 * clicked view.
 */
package com.zenvabex.darabon.view.activity.settings

import android.view.View

internal class DisplaySettingClickListener(private val activity: SettingActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.openDisplaySettingFragment()
    }
}
