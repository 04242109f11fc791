/*
 * Toggles the panel bell by SMS after the user enters a password. Before the message is sent, the
 * fragment's alarm view is updated to the opposite of the stored alarmEnabled value. The recipient
 * lookup works the same way as for other actions: the received-SMS device ID, then the selected
 * device ID.
 */
package com.zenvabex.darabon.view.fragment

import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.view.callback.SmsListener

class SendAlarmPasswordListener constructor(private val fragment: DashboardFragment, private val enable: Boolean) : PasswordListener {
    override fun onEnteredPassword(password: String) {
        fragment.showLoading()
        fragment.updateAlarm(SPHelper[fragment.context, "alarmEnabled", false] as Boolean == false)
        SmsUtil.sendSMS(fragment.activity as BaseActivity, SPHelper[fragment.context,
                "receivedSmsDeviceID",
                SPHelper[fragment.context, "selectedDeviceID", ""]] as String,
                "bell,$password,${if (enable) "0" else "1"}",
                object : SmsListener {
                    override fun onSent() {
                        super.onSent()
                        // The logged action comes from the stored alarmEnabled value at the time
                        // sending completes, not from enable. True logs enable_bell and false logs
                        // disable_bell.
                        fragment.daraLogViewModel.insert(DaraLog(System.currentTimeMillis().toString(), if (SPHelper[fragment.context, "alarmEnabled", false] as Boolean == true) "enable_bell" else "disable_bell",
                                "device", "", SPHelper[fragment.activity, "selectedDeviceID", ""] as String))
                    }

                    override fun onFailure(message: String) {
                        super.onFailure(message)
                        fragment.hideProgress()
                    }
                })
    }

    override fun onCanceled() {

    }
}
