/*
 * Reflects the selected device on the dashboard fragment whenever the observed device changes. A
 * non-null device is stored on the fragment, and its name and trouble state are drawn onto the
 * fragment's views. The fragment's timer check runs after that. A null device, when no devices
 * exist at all, sends the user to registration instead.
 */
package com.zenvabex.darabon.view.fragment

import android.content.Intent
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.view.activity.register.RegisterActivity

class DeviceObserver constructor(private val fragment: DashboardFragment) : Observer<Device> {
    override fun onChanged(t: Device?) {
        t?.let {
            fragment.selectedDevice = it
            fragment.deviceName.text = it.deviceName
            // Each branch sets the text, background, text colour, icon tint and click handler, so
            // the troubled and untroubled styles never mix across emissions.
            if (it.hasTrouble) {
                fragment.troubleStatus.text = fragment.getString(R.string.trouble_exists)
                fragment.troubleBack.setBackgroundResource(R.drawable.selector_action_back_red)
                fragment.troubleStatus.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.coloRed))
                ImageViewCompat.setImageTintList(fragment.troubleIcon, ColorStateList.valueOf(ContextCompat.getColor(fragment.context!!, R.color.coloRed)))
                fragment.troubleBack.setOnClickListener {
                    fragment.openTroublesDialog()
                }
            } else {
                fragment.troubleStatus.text = fragment.getString(R.string.no_trouble)
                fragment.troubleBack.setBackgroundResource(R.drawable.selector_white_action_back)
                fragment.troubleStatus.setTextColor(ContextCompat.getColor(fragment.context!!, R.color.white))
                ImageViewCompat.setImageTintList(fragment.troubleIcon, ColorStateList.valueOf(ContextCompat.getColor(fragment.context!!, R.color.white)))
                // Clearing the listener stops a handler set by an earlier troubled emission from
                // still opening the troubles dialog.
                fragment.troubleBack.setOnClickListener(null)
            }
            fragment.checkTimer()
        } ?: run {
            // A null device only leads somewhere when the runtime device list is empty; otherwise
            // the screen is left as it is. finishAffinity closes this task's activities before the
            // register screen starts.
            if (fragment.deviceViewModel.getAllDevicesRuntime().isEmpty()) {
                fragment.activity?.finishAffinity()
                val registerIntent = Intent(fragment.context, RegisterActivity::class.java)
                registerIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                fragment.startActivity(registerIntent)
            }
        }
    }
}
