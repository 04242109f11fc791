/*
 * Hosts the settings screen: a title bar, a back button and three tab buttons that put settings
 * fragments into one container. The tab buttons reach the open methods through the small click
 * listener classes. Each open method first sets the title text and then adds its fragment with a
 * back stack entry. Back, from either the button or the system, closes the whole activity instead
 * of popping fragments.
 */
package com.zenvabex.darabon.view.activity.settings

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.fragment.DisplaySettingFragment
import com.zenvabex.darabon.view.fragment.PasswordSettingFragment
import com.zenvabex.darabon.view.fragment.PayFragment

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
    }

    private fun initViews() {
        // The display screen is always the first fragment shown. A recreated activity keeps the
        // fragments the manager restored, and titleText (freezesText) its title.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null)
            openDisplaySettingFragment()
        findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.displayButton).setOnClickListener(DisplaySettingClickListener(this))
        findViewById<TextView>(R.id.payButton).setOnClickListener(PayClickListener(this))
        findViewById<TextView>(R.id.passwordButton).setOnClickListener(PasswordClickListener(this))
    }

    internal fun openPayFragment() {
        // Each open method adds a new fragment on top of the container rather than replacing it,
        // so repeated taps stack instances. The title changes at once, while the fragment commit
        // runs later.
        findViewById<TextView>(R.id.titleText).text = getString(R.string.pay)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, PayFragment(), "pay")
            .addToBackStack("pay")
            .commit()
    }

    internal fun openDisplaySettingFragment() {
        findViewById<TextView>(R.id.titleText).text = getString(R.string.change_language)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, DisplaySettingFragment(), "display")
            .addToBackStack("display")
            .commit()
    }

    internal fun openPasswordFragment() {
        findViewById<TextView>(R.id.titleText).text = getString(R.string.change_password)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, PasswordSettingFragment(), "password")
            .addToBackStack("password")
            .commit()
    }

    /**
     * Finishing here means stacked fragment entries are never popped one by one.
     */
    override fun onBackPressed() {
        finish()
    }

}
