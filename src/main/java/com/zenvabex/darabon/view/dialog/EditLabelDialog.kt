package com.zenvabex.darabon.view.dialog

import ali.khaleghi.batman.util.Toaster
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.view.callback.EditListener

/**
 * A full-screen dialog for entering a label. Done rejects empty input with a toast and keeps the
 * dialog open. Otherwise it passes the text to EditListener.onConfirm only when it differs from
 * the value given to setInitialValue, then dismisses. Cancel always notifies the listener and
 * dismisses.
 */
class EditLabelDialog(
    context: Context,
    confirmListener: EditListener
) : Dialog(context) {
    private lateinit var doneButton: TextView
    private lateinit var cancelButton: TextView
    private lateinit var captionText: TextView
    private lateinit var inputEditText: EditText
    /**
     * Stays null until setInitialValue is called, and null makes any non-empty input count as a
     * change.
     */
    private var initialValue: String? = null

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_edit_label)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        }
        doneButton = findViewById(R.id.doneButton)
        cancelButton = findViewById(R.id.cancelButton)
        captionText = findViewById(R.id.captionText)
        inputEditText = findViewById(R.id.inputEditText)


        doneButton.setOnClickListener {
            // Empty input returns early, so the dialog stays open and the listener is not called.
            if(inputEditText.text.toString().isEmpty()){
                Toaster.show(context, context.getString(R.string.enter_label))
                return@setOnClickListener
            }

            // Only report a change when the label differs from the initial one
            if (initialValue == null || initialValue!=inputEditText.text.toString()){
                confirmListener.onConfirm(inputEditText.text.toString())
            }
            dismiss()
        }

        cancelButton.setOnClickListener {
            // Cancel notifies the listener even if the text was edited.
            confirmListener.onCancel()
            dismiss()
        }
    }

    fun setCaption(caption: String) {
        captionText.text = caption
    }

    /**
     * Stores the baseline for the change check and pre-fills the field, so pressing done without
     * edits sends nothing.
     */
    fun setInitialValue(value: String) {
        this.initialValue = value
        this.inputEditText.setText(value)
    }

}
