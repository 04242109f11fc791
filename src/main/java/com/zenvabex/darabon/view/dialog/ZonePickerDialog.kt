package com.zenvabex.darabon.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.db.entity.Zone
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.SmsUtil
import com.zenvabex.darabon.view.adapter.ZoneAdapter
import com.zenvabex.darabon.view.base.BaseActivity
import com.zenvabex.darabon.view.callback.PasswordListener
import com.zenvabex.darabon.view.callback.SmsListener
import com.zenvabex.darabon.view.callback.ZoneSelectListener
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import com.zenvabex.darabon.viewmodel.ZoneViewModel
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

/**
 * Full-screen dialog that lists the zones of the device stored under "selectedDeviceID", hiding
 * disabled ones. Tapping a zone passes its number to zoneSelectListener and closes the dialog.
 * When no zones remain after filtering, the dialog shows a sync button that asks for a password,
 * logs the request and sends it by SMS.
 */
class ZonePickerDialog(
    private val activity: FragmentActivity,
    private val zoneSelectListener: ZoneSelectListener
) : Dialog(activity), KoinComponent {

    private val zoneViewModel: ZoneViewModel by inject()
    private val daraLogViewModel: DaraLogViewModel by inject()
    /**
     * Koin resolves the adapter with the activity as its parameter. The "by inject" delegate is
     * lazy, so the adapter is created on first access inside initRecycler.
     */
    private val zoneAdapter: ZoneAdapter by inject{ parametersOf(activity)}

    private lateinit var cancelButton: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyList: TextView
    private lateinit var syncButton: LinearLayout
    private lateinit var selectZone : TextView

    init {

        // Android requires requestFeature before setContentView and throws if it is called
        // afterwards.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_zone_picker)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The size is set after the content so the dialog fills the screen. The transparent
        // background lets the layout draw its own backdrop.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // navigationBarColor exists only from API 21, which is why it sits behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window?.navigationBarColor = ContextCompat.getColor(
                activity,
                R.color.colorPrimaryDark
            )
        }

        // The views must be bound here, before initRecycler and initSyncButton run, because those
        // methods read the lateinit fields and would throw if they were unset.
        cancelButton = findViewById(R.id.cancelButton)
        recyclerView = findViewById(R.id.recyclerView)
        emptyList = findViewById(R.id.empty_list)
        syncButton = findViewById(R.id.syncButton)
        selectZone = findViewById(R.id.device_text)

        cancelButton.setOnClickListener {
            dismiss()
        }
        initRecycler()

        initSyncButton()
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // If no device is stored, the id falls back to "". The cast throws if the stored value is
        // not a String.
        val selectedDeviceId = SPHelper.get(context, "selectedDeviceID", "") as String

        // Observed until the dialog is dismissed.
        val liveZones = zoneViewModel.getAllZones(selectedDeviceId)
        // The observer is tied to the activity's lifecycle, not to the dialog's. Without this
        // removal it would keep updating views of a dismissed dialog until the activity is
        // destroyed. The call removes every observer the activity holds on this LiveData.
        setOnDismissListener { liveZones.removeObservers(activity) }
        liveZones.observe(activity, Observer { zones ->
            zones?.let {
                // Hide disabled zones
                for(zone in ArrayList(it)){
                    // Iterating over a copy lets disabled zones be removed from the emitted
                    // list without a ConcurrentModificationException. The cast requires that list
                    // to be an ArrayList.
                    if(zone.zoneStatus == Zone.STATUS_DISABLE)
                        (it as ArrayList<Zone>).remove(zone)
                }
                zoneAdapter.setZones(it)
                // Emptiness is checked after filtering. For example, a device whose three zones
                // are all disabled shows the empty message and the sync button.
                if (it.isEmpty()) {
                    emptyList.visibility = View.VISIBLE
                    syncButton.visibility = View.VISIBLE
                    selectZone.visibility = View.GONE
                } else {
                    emptyList.visibility = View.GONE
                    syncButton.visibility = View.GONE
                    selectZone.visibility = View.VISIBLE
                }
            }
        })

        // Selection first forwards the zone number and then dismisses, which also runs the dismiss
        // listener that stops observing.
        zoneAdapter.addOnSelectListener(object : ZoneSelectListener {
            override fun onZoneSelected(zoneNumber: Int) {
                zoneSelectListener.onZoneSelected(zoneNumber)
                dismiss()
            }
        })

        recyclerView.adapter = zoneAdapter
    }

    private fun initSyncButton() {
        syncButton.setOnClickListener {
            PasswordDialog(activity, object : PasswordListener {
                override fun onEnteredPassword(password: String) {
                    // The button is hidden at once so it cannot be tapped again while the send is
                    // pending. onFailure shows it again.
                    syncButton.visibility = View.GONE
                    // The log entry is written before any send is attempted, so it is recorded
                    // even if the SMS fails or is never sent.
                    daraLogViewModel.insert(
                        DaraLog(
                            System.currentTimeMillis().toString(),
                            "sync",
                            "zone",
                            "",
                            SPHelper.get(activity, "selectedDeviceID", "") as String
                        )
                    )

                    // Only a BaseActivity host sends the SMS. Any other host gets the log entry
                    // alone.
                    if(activity is BaseActivity) {
                        // "receivedSmsDeviceID" takes priority. If it is absent, the value of
                        // "selectedDeviceID" is used, and "" if that is absent too.
                        val deviceID = SPHelper.get(
                            context,
                            "receivedSmsDeviceID",
                            SPHelper.get(context, "selectedDeviceID", "")
                        ) as String
                        // The body embeds the entered password. For example, 1234 gives
                        // "sync,1234,2".
                        SmsUtil.sendSMS(activity, deviceID, "sync,$password,2", object : SmsListener {
                            override fun onSent() {
                                super.onSent()
                                // Each successful send appends one more line to the empty-list
                                // text rather than replacing it.
                                emptyList.text= "${emptyList.text}\n${context.getString(R.string.sync_requesnt_sent)}"
                            }
                            override fun onFailure(message: String) {
                                super.onFailure(message)
                                syncButton.visibility = View.VISIBLE
                            }
                        })
                    }
                }
                // Cancelling does nothing more, so the sync button stays visible for another
                // attempt.
                override fun onCanceled() {
                }

            }).show()


        }
    }

}
