package com.zenvabex.darabon.view.dialog

import ali.khaleghi.batman.util.Toaster
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.eventbus.ChargeRefreshEvent
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.view.callback.SmsListener
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Shows the selected device's stored charge and signal strength in a full-screen dialog and lets
 * the user ask the device for a fresh report by SMS. Refresh opens a PasswordDialog, sends a
 * charge command with that password, logs the request and shows a progress bar. New values arrive
 * later as a ChargeRefreshEvent on the EventBus. The dialog receives these events only while it is
 * started, between onStart and onStop. Koin injects both view models.
 */
class ChargeDialog(
    context: Context
) : Dialog(context), KoinComponent {
    private val daraLogViewModel: DaraLogViewModel by inject()
    private val deviceViewModel: DeviceViewModel by inject()
    private lateinit var refreshButton: TextView
    private lateinit var cancelButton: TextView
    private lateinit var chargeText: TextView
    private lateinit var signalText: TextView
    private lateinit var progressBar: ProgressBar

    init {
        // requestFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_charge)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A full-screen window with a transparent background leaves only the layout's own content
        // visible.
        window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // navigationBarColor exists only from API 21, hence the Lollipop guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window?.navigationBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        }
        // The charge layout reuses shared view IDs: doneButton is the refresh button and
        // captionText shows the charge.
        refreshButton = findViewById(R.id.doneButton)
        cancelButton = findViewById(R.id.cancelButton)
        chargeText = findViewById(R.id.captionText)
        signalText = findViewById(R.id.signalText)
        progressBar = findViewById(R.id.progress_bar)
        // The ID is read from shared preferences with an empty default, and the device lookup
        // result is used as non-null.
        val selectedDeviceID = SPHelper.get(
            context,
            "selectedDeviceID", ""
        ) as String

        val device = deviceViewModel.findDeviceByID(selectedDeviceID)
        // A value of -1 leaves the layout's text unchanged; otherwise the charge is multiplied by
        // 10, so 1500 is shown as "15000" in R.string.rial.
        if (device.deviceCharge!=-1) {
            chargeText.text =
                context.getString(R.string.rial, (device.deviceCharge * 10).toString())
        }

        // The signal line becomes visible only when the stored strength isn't -1.
        if (device.signalStrength!=-1) {
            signalText.visibility = View.VISIBLE
            signalText.text =
                context.getString(R.string.signal_percent, device.signalStrength)
        }


        // Ask for the device password, then request a charge report by SMS
        refreshButton.setOnClickListener {
            PasswordDialog(context, object : PasswordListener {
                override fun onEnteredPassword(password: String) {
                    showLoading()
                    // receivedSmsDeviceID is preferred; the nested get is only its default, so
                    // selectedDeviceID is used when that key has no value.
                    val deviceID = SPHelper.get(
                        context,
                        "receivedSmsDeviceID",
                        SPHelper.get(
                            context,
                            "selectedDeviceID",
                            ""
                        )
                    ) as String

                    // The body is comma-separated: password 1234 gives "charge,1234,1". The cast
                    // needs the dialog's context to be a BaseActivity, or it throws
                    // ClassCastException.
                    SmsUtil.sendSMS(context as BaseActivity, deviceID, "charge,$password,1",object : SmsListener{
                        // The progress bar stays visible after sending; only onChargeRefreshEvent
                        // hides it once the reply arrives. The log entry is keyed by the current
                        // time in milliseconds and stores selectedDeviceID, not the deviceID the
                        // SMS went to.
                        override fun onSent() {
                            Toaster.show(context, context.getString(R.string.charge_refresh_soon))
                            daraLogViewModel.insert(
                                DaraLog(System.currentTimeMillis().toString(),
                                    "","","",SPHelper.get(context,"selectedDeviceID", "") as String,R.string.charge_refresh)
                            )
                        }
                        // On failure no reply will come, so the loading state ends here.
                        override fun onFailure(message: String) {
                            hideLoading()
                            Toaster.show(context, context.getString(R.string.failed_to_send_sms))
                        }

                    })


                }

                // Cancelling the password prompt leaves this dialog open and unchanged.
                override fun onCanceled() {}
            }).show()


        }

        cancelButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering on start and unregistering on stop keeps every registration paired, so
        // events only reach a visible dialog.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun showLoading(){
        progressBar.visibility = View.VISIBLE
    }

    private fun hideLoading(){
        progressBar.visibility = View.GONE
    }

    /**
     * Runs on the main thread because it updates views. Unlike init it skips the -1 checks and
     * always shows the signal, and it uses the same ×10 scaling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargeRefreshEvent(event: ChargeRefreshEvent){
        hideLoading()
        chargeText.text =
            context.getString(R.string.rial, (event.chargeValue * 10).toString())
        signalText.visibility = View.VISIBLE
        signalText.text =
            context.getString(R.string.signal_percent, event.signalValue)

    }



}
