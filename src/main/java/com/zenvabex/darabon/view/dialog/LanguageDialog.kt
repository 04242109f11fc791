/*
 * Shows a full-screen, untitled language picker with two buttons. A tap on either one calls the
 * matching LanguageListener method and then closes the dialog. All wiring happens in the
 * constructor, so the listener must be ready when the dialog is built.
 */
package com.zenvabex.darabon.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.callback.LanguageListener

class LanguageDialog(
    context: Context,
    languageListener: LanguageListener
) :
    Dialog(context) {

    private lateinit var englishButton: TextView
    private lateinit var persianButton: TextView

    init {
        // The no-title feature has to be requested before setContentView, or the window throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_language)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window?.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        }

        englishButton = findViewById(R.id.englishButton)
        persianButton = findViewById(R.id.persianButton)

        // Each button notifies the listener first and dismisses second. Closing the dialog with
        // back reports nothing to the listener.
        englishButton.setOnClickListener {
            languageListener.onEnglish()
            dismiss()
        }

        persianButton.setOnClickListener {
            languageListener.onPersian()
            dismiss()
        }
    }
}
