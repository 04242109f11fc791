/*
 * Shows a two-page intro slider, laid out right to left when the settings repository says so and
 * drawn in a font from assets. Pressing skip opens RegisterActivity with the "first_device" extra
 * set to true. It then finishes this screen, so back navigation does not return to the intro.
 */
package com.zenvabex.darabon.view.activity.intro

import ali.khaleghi.rtlintroslider.RTLIntroSlider
import ali.khaleghi.rtlintroslider.callback.OnSkipClickListener
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.repository.SettingRepository
import com.zenvabex.darabon.view.activity.register.RegisterActivity
import org.koin.android.ext.android.inject

class IntroActivity : AppCompatActivity() {
    private val settingRepository: SettingRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        val introSlider: RTLIntroSlider = findViewById(R.id.introSlider)

        // Skipping is the only exit path this screen sets up.
        introSlider.addOnSkipClickListener(object : OnSkipClickListener {
            override fun onSkipClicked() {
                val intent = Intent(this@IntroActivity, RegisterActivity::class.java)
                intent.putExtra("first_device", true)
                startActivity(intent)
                // Finishing removes the intro from the back stack.
                finish()
            }
        })

        // The direction follows the stored setting each time the screen is created.
        if (settingRepository.isRtl())
            introSlider.setRtl(true)
        else
            introSlider.setRtl(false)

        // The font file is loaded from the app's assets folder and applied to the slider text.
        val typeFace: Typeface = Typeface.createFromAsset(assets, "fonts/vazir.ttf")
        introSlider.setTypeface(typeFace)

        // Each page takes a title, a description, a text color, a background color and an icon.
        // Pages appear in the order they are added.
        introSlider.addPage(
            "\u0633\u06cc\u0633\u062a\u0645 \u0627\u0645\u0646\u06cc\u062a\u06cc \u062f\u0627\u0631\u0627 \u0628\u0646",
            "\u0633\u06cc\u0633\u062a\u0645 \u0647\u0634\u062f\u0627\u0631 \u062f\u0627\u0631\u0627 \u0628\u0646\u060c \u0645\u0628\u062a\u0646\u06cc \u0628\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645 \u06a9\u0648\u062a\u0627\u0647",
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.colorPrimaryDark),
            R.drawable.icon
        )

        // The second page uses literal strings rather than string resources, on the lighter
        // primary background with a white icon.
        introSlider.addPage(
            "عنوان",
            "متن تست",
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.colorPrimary),
            R.drawable.icon_white
        )
    }
}
