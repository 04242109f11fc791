package com.zenvabex.darabon.view.base

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Window
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.baurine.permissionutil.PermissionUtil
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.receiver.SmsDeliveredReceiver
import com.zenvabex.darabon.receiver.SmsSentReceiver
import com.zenvabex.darabon.util.LocaleUtil

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.Locale

/**
 * Base of the app's screens: applies the stored language, layout direction and font scale, holds
 * the SMS status receivers SmsUtil registers, and shows a blocking progress indicator.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Registered on this activity by SmsUtil. They are handed this activity to show their
     * snackbars on: the context a receiver gets is not the activity, as the base context is a
     * configuration context (attachBaseContext).
     */
    val sendBroadcastReceiver = SmsSentReceiver(this)
    val deliveryBroadcastReceiver = SmsDeliveredReceiver(this)
    /** Set by SmsUtil once it has registered the two receivers above. */
    var smsReceiversRegistered = false

    private var progressDialog: Dialog? = null

    /**
     * The settings are applied to the base context, before any view is inflated, and the result is
     * wrapped by ViewPump so the Calligraphy default font reaches every view.
     */
    override fun attachBaseContext(newBase: Context) {
        val settingRepository = SettingRepository(newBase)
        rtl = settingRepository.isRtl()
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(LocaleUtil.getCurrentLocale(newBase))
        config.setLayoutDirection(if (rtl) Locale("fa") else Locale.ENGLISH)
        config.fontScale = settingRepository.getFontScale()
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase.createConfigurationContext(config)))
    }

    /**
     * Hands the result on to PermissionUtil, which calls the callback of the matching request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Shows a modal, non-cancelable spinner until hideProgress is called.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        progressDialog?.show()
    }

    fun hideProgress() {
        progressDialog?.dismiss()
    }

    companion object {
        private var rtl = false

        /**
         * Whether screens are laid out right to left, as the setting read by the latest screen.
         */
        fun isRtl(): Boolean = rtl
    }
}
