/*
 * Screen for adding or editing a device record. Intent extras choose the mode, decide which
 * buttons show and prefill the fields. Done validates the form, then either inserts a new Device
 * or updates the one found by the "sim1" extra. It stores phone number 1 as the selected device id
 * in shared preferences. Delete removes the device and its pgms, zones and partitions, then moves
 * both preference ids to the first remaining device or clears them. onCreate must set the layout
 * before initViews, because every view lookup depends on it.
 */
package com.zenvabex.darabon.view.activity.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.isPhoneValid
import com.zenvabex.darabon.util.isTextValid
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.ConfirmListener
import com.zenvabex.darabon.view.dialog.ConfirmDialog
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import com.zenvabex.darabon.viewmodel.PartitionViewModel
import com.zenvabex.darabon.viewmodel.PgmViewModel
import com.zenvabex.darabon.viewmodel.ZoneViewModel
import org.koin.android.ext.android.inject

class RegisterActivity : BaseActivity() {
    /**
     * The view models are resolved by Koin on first access through these delegates, not when the
     * activity is created.
     */
    val deviceViewModel: DeviceViewModel by inject()
    val partitionViewModel: PartitionViewModel by inject()
    val pgmViewModel: PgmViewModel by inject()
    val zoneViewModel: ZoneViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initViews()
    }

    private fun initViews() {
        // A missing "edit_mode" extra reads as false, so the delete button stays hidden unless
        // edit mode is requested.
        if (intent.getBooleanExtra("edit_mode", false)) {
            findViewById<ImageView>(R.id.deleteButton).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.deleteButton).visibility = View.GONE
        }
        // For the first device, both the cancel and back buttons are hidden.
        if (intent.getBooleanExtra("first_device", false)) {
            findViewById<TextView>(R.id.cancelButton).visibility = View.GONE
            findViewById<ImageView>(R.id.backButton).visibility = View.GONE
        }
        // A null or empty extra leaves the field with whatever the layout gives it. The same rule
        // applies to the serial and both SIM fields below.
        val deviceName = intent.getStringExtra("device_name")
        if (deviceName != null) {
            if (deviceName.isNotEmpty()) {
                findViewById<EditText>(R.id.deviceName).setText(deviceName)
            }
        }
        val deviceSerial = intent.getStringExtra("device_serial")
        if (deviceSerial != null) {
            if (deviceSerial.isNotEmpty()) {
                findViewById<EditText>(R.id.deviceSerial).setText(deviceSerial)
            }
        }
        val sim1 = intent.getStringExtra("sim1")
        if (sim1 != null) {
            if (sim1.isNotEmpty()) {
                findViewById<EditText>(R.id.sim1Input).setText(sim1)
            }
        }
        val sim2 = intent.getStringExtra("sim2")
        if (sim2 != null) {
            if (sim2.isNotEmpty()) {
                findViewById<EditText>(R.id.sim2Input).setText(sim2)
            }
        }

        findViewById<TextView>(R.id.done).setOnClickListener {
            // validateForm updates every error view before this returns, so the user sees all
            // problems at once.
            if (!validateForm())	return@setOnClickListener
            val device: Device
            if (intent.getBooleanExtra("edit_mode", false)) {
                // The record is looked up by the "sim1" extra the screen was opened with, not by
                // the edited SIM 1 field. Changing phone number 1 therefore still edits the
                // original record.
                device = deviceViewModel.findDeviceByID(intent.getStringExtra("sim1"))
            }
            else {
                device = Device(
                    findViewById<EditText>(R.id.deviceName).text.toString(),
                    findViewById<EditText>(R.id.deviceSerial).text.toString(),
                    findViewById<EditText>(R.id.sim1Input).text.toString(),
                )
            }
            // These fields are written in both modes. For a new device this repeats the
            // constructor values, and phoneNumber2 is only ever set here.
            device.deviceName = findViewById<EditText>(R.id.deviceName).text.toString()
            device.deviceSerial = findViewById<EditText>(R.id.deviceSerial).text.toString()
            device.phoneNumber1 = findViewById<EditText>(R.id.sim1Input).text.toString()
            device.phoneNumber2 = findViewById<EditText>(R.id.sim2Input).text.toString()
            if (intent.getBooleanExtra("edit_mode", false)) {
                deviceViewModel.update(device)
            }
            else {
                deviceViewModel.insert(device)
            }
            // set default selected device
            SPHelper.put(this, "selectedDeviceID", device.phoneNumber1)
            // a newly added device opens the dashboard and becomes the SMS-receiving device
            if (!intent.getBooleanExtra("edit_mode", false)) {
                startActivity(Intent(this, DashboardActivity::class.java))
                // Only a newly added device becomes the SMS-receiving device; editing keeps the
                // previous value.
                SPHelper.put(this, "receivedSmsDeviceID", device.phoneNumber1)
            }
            // The form closes in both modes. After an add, the dashboard started above is what
            // remains.
            finish()
        }

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            finish()
        }

        // delete button
        findViewById<ImageView>(R.id.deleteButton).setOnClickListener {
            // Nothing is deleted until the dialog is confirmed; cancelling does nothing.
            val dialog = ConfirmDialog(this, object : ConfirmListener {
                override fun onConfirm() {
                    // All four deletions are keyed by the same "sim1" extra: the device, then its
                    // pgms, zones and partitions.
                    deviceViewModel.deleteDevice(
                        deviceViewModel.findDeviceByID(
                            intent.getStringExtra(
                                "sim1"
                            )
                        )
                    )
                    pgmViewModel.deleteDevicePgms(intent.getStringExtra("sim1"))
                    zoneViewModel.deleteDeviceZones(intent.getStringExtra("sim1"))
                    partitionViewModel.deleteDevicePartitions(
                        intent.getStringExtra(
                            "sim1"
                        )
                    )
                    // The device list is read after the delete calls. With devices A and B
                    // returned, both preference keys are set to A's phone number 1.
                    val devices = deviceViewModel.getAllDevicesRuntime()
                    if (devices.isNotEmpty()) {
                        SPHelper.put(
                            this@RegisterActivity,
                            "selectedDeviceID",
                            devices[0].phoneNumber1
                        )
                        SPHelper.put(
                            this@RegisterActivity,
                            "receivedSmsDeviceID",
                            devices[0].phoneNumber1
                        )
                    } else {
                        // With no devices returned, both preference ids are set to an empty
                        // string.
                        SPHelper.put(
                            this@RegisterActivity,
                            "selectedDeviceID",
                            ""
                        )
                        SPHelper.put(this@RegisterActivity, "receivedSmsDeviceID", "")
                    }
                    finish()
                }
                override fun onCancel() {}
            })
            // Title and caption are set before show so the dialog opens with them.
            dialog.setTitle(getString(R.string.delete))
            dialog.setCaption(getString(R.string.sure_to_delete))
            dialog.show()
        }
    }

    /**
     * The checks run without short-circuiting, so each error view is refreshed on every call. The
     * form is valid only if no check fails.
     */
    private fun validateForm() :Boolean {
        // device name
        var hasError = false
        if (!findViewById<EditText>(R.id.deviceName).isTextValid(findViewById(R.id.nameError))) {
            hasError = true
        }

        // device serial
        if (!findViewById<EditText>(R.id.deviceSerial).isTextValid(findViewById(R.id.serialError))) {
            hasError = true
        }

        // sim1
        if (!findViewById<EditText>(R.id.sim1Input).isTextValid(findViewById(R.id.sim1Error))) {
            hasError = true
        }
        // Both SIM 1 checks share sim1Error, and either one failing makes the form invalid.
        if (!findViewById<EditText>(R.id.sim1Input).isPhoneValid(findViewById(R.id.sim1Error))) {
            hasError = true
        }

        // sim2
        if (findViewById<EditText>(R.id.sim2Input).text.isNotEmpty()) {
            if (!findViewById<EditText>(R.id.sim2Input).isPhoneValid(findViewById(R.id.sim2Error))) {
                hasError = true
            }
        }
        else {
            findViewById<EditText>(R.id.sim2Input).setBackgroundResource(R.drawable.rounded_field_background)
            findViewById<TextView>(R.id.sim2Error).visibility = View.INVISIBLE
        }
        return !hasError
    }

}
