/*
 * Shows a full-screen, untitled dialog with a single confirm button that calls
 * ConfirmListener.onConfirm and then dismisses. No other way of closing it reports to the
 * listener, so closing it with back leaves onConfirm uncalled.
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
import com.zenvabex.darabon.view.callback.ConfirmListener

class PermissionDialog(
    context: Context,
    confirmListener: ConfirmListener
) :
    Dialog(context) {

    private lateinit var confirmButton: TextView

    init {
        // requestFeature must come before setContentView. The transparent background and
        // match-parent size let the layout decide its own shape and fill the screen.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        }

        confirmButton = findViewById(R.id.confirmButton)

        confirmButton.setOnClickListener {
            confirmListener.onConfirm()
            dismiss()
        }
    }
}
