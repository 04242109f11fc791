/*
 * Sends a dashboard action by SMS once the user enters a password, then logs it. The message is
 * "action,password,data", so bypass with data 5 becomes "bypass,<password>,5". The recipient is
 * the stored received-SMS device ID, falling back to the selected device ID and then to an empty
 * string.
 */
package com.zenvabex.darabon.view.fragment

import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.view.callback.SmsListener

class SendActionPasswordListener constructor(private val fragment: DashboardFragment, private val action: String, private val data: Int) : PasswordListener {
    override fun onEnteredPassword(password: String) {
        fragment.showLoading()
        fragment.updateActionButtons(action)
        SmsUtil.sendSMS(fragment.activity as BaseActivity, SPHelper[fragment.context,
                "receivedSmsDeviceID",
                SPHelper[fragment.context, "selectedDeviceID", ""]] as String, "$action,$password,$data", object : SmsListener {
            override fun onSent() {
                super.onSent()
                // A sent action is logged against the selected device, with "zone" as the target
                // for bypass and "partition" for any other action.
                fragment.daraLogViewModel.insert(DaraLog(System.currentTimeMillis().toString(), action, if (action == "bypass") "zone" else "partition",
                        data.toString(), SPHelper[fragment.context, "selectedDeviceID", ""] as String))
            }

            override fun onFailure(message: String) {
                super.onFailure(message)
                // Only the failure path hides progress here; a successful send leaves it as it is.
                fragment.hideProgress()
            }
        })
    }

    override fun onCanceled() {

    }
}
