package com.zenvabex.darabon.view.activity.help

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.base.BaseActivity

/**
 * Shows a short text on what the dashboard's controls do. The views are built in code, so no
 * layout is needed.
 */
class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)

        val title = TextView(this)
        title.text = getString(R.string.help_title)
        title.textSize = 22f
        layout.addView(title)

        val text = TextView(this)
        text.text = getString(R.string.help_text)
        layout.addView(text)

        // Scrolls, so the whole text stays readable with a large font scale.
        val scrollView = ScrollView(this)
        scrollView.addView(layout)
        setContentView(scrollView)
    }
}
