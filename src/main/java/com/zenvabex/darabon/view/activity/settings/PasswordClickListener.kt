/*
 * Forwards every click to SettingActivity to open the password screen, ignoring the clicked view.
 */
package com.zenvabex.darabon.view.activity.settings

import android.view.View

internal class PasswordClickListener(private val activity: SettingActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.openPasswordFragment()
    }
}
