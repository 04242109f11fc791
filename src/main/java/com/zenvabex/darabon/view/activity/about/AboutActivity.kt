package com.zenvabex.darabon.view.activity.about

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.base.BaseActivity

/**
 * Shows the app's name and version. The views are built in code, so no layout is needed.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(padding, padding, padding, padding)

        val name = TextView(this)
        name.text = getString(R.string.app_name)
        name.textSize = 22f
        name.gravity = Gravity.CENTER
        layout.addView(name)

        // versionName comes from the manifest and may be unset, which shows as an empty version.
        val version = TextView(this)
        version.text = getString(R.string.about_version, packageManager.getPackageInfo(packageName, 0).versionName ?: "")
        version.gravity = Gravity.CENTER
        layout.addView(version)

        setContentView(layout)
    }
}
