package com.zenvabex.darabon.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.callback.ConfirmListener

/**
 * A full-screen yes/no dialog. Either button first notifies the ConfirmListener and then
 * dismisses. Views are bound in init, so callers can set the title and caption or hide cancel
 * right after construction, before show().
 */
class ConfirmDialog(
    context: Context,
    confirmListener: ConfirmListener
) : Dialog(context) {

    private lateinit var doneButton: TextView
    private lateinit var cancelButton: TextView
    private lateinit var titleText: TextView
    private lateinit var captionText: TextView

    init {

        // The feature request has to come before setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_confirm)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        }
        doneButton = findViewById(R.id.doneButton)
        cancelButton = findViewById(R.id.cancelButton)
        titleText = findViewById(R.id.titleText)
        captionText = findViewById(R.id.captionText)


        doneButton.setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing; if it throws,
            // dismiss is skipped.
            confirmListener.onConfirm()
            dismiss()
        }

        cancelButton.setOnClickListener {
            confirmListener.onCancel()
            dismiss()
        }
    }

    /**
     * Writes to the layout's titleText rather than the window title, which FEATURE_NO_TITLE
     * removed.
     */
    fun setTitle(title: String) {
        titleText.text = title
    }

    fun setCaption(caption: String) {
        captionText.text = caption
    }

    /**
     * With cancel hidden, back press can still dismiss the dialog without calling either listener
     * method.
     */
    fun hideCancelButton(){
        cancelButton.visibility = View.GONE
    }

}
