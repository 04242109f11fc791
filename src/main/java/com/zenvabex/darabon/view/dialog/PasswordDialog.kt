/*
 * Asks for a password in a full-screen dialog and reports the result through PasswordListener. It
 * calls onEnteredPassword with the typed text, or onCanceled when the user taps cancel or presses
 * back. The done button accepts the input only when its length is valid; otherwise it shows a
 * toast and keeps the dialog open.
 */
package com.zenvabex.darabon.view.dialog

import ali.khaleghi.batman.util.Toaster
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.callback.PasswordListener

class PasswordDialog(
    context: Context,
    private val passwordListener: PasswordListener
) :
    Dialog(context) {

    private lateinit var doneButton: TextView
    private lateinit var cancelButton: TextView
    private lateinit var passwordInput: EditText

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_password)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window?.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        }

        doneButton = findViewById(R.id.doneButton)
        cancelButton = findViewById(R.id.cancelButton)
        passwordInput = findViewById(R.id.password_input)

        // For example, 5 characters shows the toast and returns early, which skips dismiss, while
        // 4 or 6 characters reports the text and closes the dialog.
        doneButton.setOnClickListener {
            // Only 4 or 6 character passwords are accepted
            if (passwordInput.text.length == 4 || passwordInput.text.length == 6) {
                passwordListener.onEnteredPassword(passwordInput.text.toString())
            } else {
                // Because of this cast, the dialog must be built with an Activity as its context.
                Toaster.show(context as Activity, context.getString(R.string.password_length))
                return@setOnClickListener
            }
            dismiss()
        }

        cancelButton.setOnClickListener {
            passwordListener.onCanceled()
            dismiss()
        }
    }

    /**
     * Back reports onCanceled before the default handling closes the dialog, which matches the
     * cancel button.
     */
    override fun onBackPressed() {
        passwordListener.onCanceled()
        super.onBackPressed()
    }
}
