/*
 * Shows a full-screen splash icon and, two seconds after each resume, routes the user onward. If
 * the device list is not empty, the user goes to the dashboard. Otherwise a stored language choice
 * leads straight to registration, and with none stored a language dialog that can't be cancelled
 * is shown first. The dialog's choice saves the language index, the right-to-left flag and the
 * selection flag before it opens registration. The delayed routing is posted on a handler in
 * onResume and cleared in onPause, so leaving the screen early cancels it and coming back starts
 * the wait again.
 */
package com.zenvabex.darabon.view.activity.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.activity.register.RegisterActivity
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.LanguageListener
import com.zenvabex.darabon.view.dialog.LanguageDialog
import com.zenvabex.darabon.viewmodel.DeviceViewModel

import org.koin.android.ext.android.inject

class SplashActivity : BaseActivity() {
    private val deviceViewModel: DeviceViewModel by inject()
    private val settingRepository: SettingRepository by inject()
    private val handler = Handler()
    /** The language dialog once shown; a later resume must not stack another over it. */
    private var languageDialog: LanguageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_splash)
        Glide.with(this).load(R.drawable.icon).into(findViewById<ImageView>(R.id.icon))
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed({
            if (deviceViewModel.getAllDevicesRuntime().isNotEmpty()) {
                val intent = Intent(this, DashboardActivity::class.java)
                startActivity(intent)
                finish()
            } else if (SPHelper.get(this, "language_selected", false) as Boolean)
                openRegisterActivity()
            else
                selectLanguage()
        }, 2000)
    }

    private fun selectLanguage() {
        // Without this check, a resume while the dialog is still open would post a second dialog
        // over it.
        if (languageDialog?.isShowing == true) return
        val dialog = LanguageDialog(this, object : LanguageListener {
            override fun onEnglish() {
                // English stores index 0 with a left-to-right layout; the Persian branch stores
                // index 1 with right-to-left.
                settingRepository.setLanguageIndex(0)
                SPHelper.put(this@SplashActivity, "language_selected", true)
                settingRepository.setRtl(false)
                openRegisterActivity()
            }

            override fun onPersian() {
                settingRepository.setLanguageIndex(1)
                SPHelper.put(this@SplashActivity, "language_selected", true)
                settingRepository.setRtl(true)
                openRegisterActivity()
            }
        })
        dialog.setTitle("")
        dialog.setCancelable(false)
        dialog.show()
        languageDialog = dialog
    }

    private fun openRegisterActivity() {
        val intent = Intent(this, RegisterActivity::class.java)
        // The extra marks this as the first device registration, and finishing keeps the splash
        // out of the back stack.
        intent.putExtra("first_device", true)
        startActivity(intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }
}
