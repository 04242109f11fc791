/*
 * Lists the troubles of the currently selected device in a full-screen dialog. The device ID is
 * read from shared preferences under selectedDeviceID. That ID names the device in the heading
 * through DeviceViewModel and picks the LiveData list from TroubleViewModel, whose updates feed
 * TroubleAdapter while the dialog is open. The view models and adapter come from Koin, so they
 * must be declared in its modules before the dialog is built.
 */
package com.zenvabex.darabon.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.adapter.TroubleAdapter
import com.zenvabex.darabon.viewmodel.DeviceViewModel
import com.zenvabex.darabon.viewmodel.TroubleViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class TroubleDialog(private val activity: FragmentActivity) : Dialog(activity), KoinComponent {

    private val troubleViewModel: TroubleViewModel by inject()

    private val deviceViewModel: DeviceViewModel by inject()

    private val troubleAdapter: TroubleAdapter by inject()

    private lateinit var cancelButton: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var deviceText: TextView

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_trouble_list)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window?.navigationBarColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark)
        }

        cancelButton = findViewById(R.id.cancelButton)
        recyclerView = findViewById(R.id.recyclerView)
        deviceText = findViewById(R.id.device_text)

        cancelButton.setOnClickListener {
            dismiss()
        }

        // initRecycler runs before the heading is filled in and relies on the views found just
        // above.
        initRecycler()

        val deviceID = SPHelper.get(activity, "selectedDeviceID", "") as String
        // The heading uses the device name read at construction time and does not follow later
        // changes to that device.
        val deviceName = deviceViewModel.findDeviceByID(deviceID).deviceName

        deviceText.text = context.getString(R.string.trouble_list_of, deviceName)
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(context)

        val selectedDeviceId: String = SPHelper.get(context, "selectedDeviceID", "") as String
        // The observer is bound to the activity's lifecycle and removed when the dialog is
        // dismissed.
        val liveTroubles = troubleViewModel.getDeviceTroubles(selectedDeviceId)
        // The dismiss listener is set inside the constructor, so a caller that sets its own with
        // setOnDismissListener replaces it, and the observer then stays attached to the activity.
        setOnDismissListener { liveTroubles.removeObservers(activity) }
        liveTroubles.observe(activity, Observer {
            // Null emissions are ignored, which leaves the previous list on screen.
            if (it != null) {
                troubleAdapter.setTroubles(it)
            }
        })

        recyclerView.adapter = troubleAdapter
    }
}
