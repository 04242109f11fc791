/*
 * Shows the stored devices as a vertical list and lets the user pick one or open registration to
 * add another. The view is inflated and its back and add buttons and recycler are wired up. The
 * view model's device list is observed and pushed into the injected adapter. The adapter's
 * selection callback saves the chosen device's first phone number to shared preferences and then
 * leaves the screen.
 */
package com.zenvabex.darabon.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.activity.register.RegisterActivity
import com.zenvabex.darabon.view.adapter.DeviceAdapter
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.view.callback.OnDeviceSelectListener
import com.zenvabex.darabon.viewmodel.DeviceViewModel

import org.koin.android.ext.android.inject

class DeviceListFragment : BaseFragment() {

    private val deviceViewModel: DeviceViewModel by inject()
    private val deviceAdapter: DeviceAdapter by inject()
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_device_list, container, false)
        initViews(view)
        return view
    }

    private fun initViews(layout: View) {
        recyclerView = layout.findViewById(R.id.recyclerView)
        val backButton: ImageView = layout.findViewById(R.id.backButton)
        val addButton: ImageView = layout.findViewById(R.id.addButton)

        backButton.setOnClickListener {
            // Does nothing if the fragment is no longer attached to an activity.
            activity?.onBackPressed()
        }
        addButton.setOnClickListener {
            startActivity(Intent(context, RegisterActivity::class.java))
        }

        initRecycler()
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The observer is tied to the view's lifecycle, so updates stop when the view is
        // destroyed. A null list is skipped, and the adapter keeps showing its previous list.
        deviceViewModel.getAllDevices().observe(viewLifecycleOwner, Observer {
            it?.also {
                deviceAdapter.setDeviceList(it)
            }
        })
        recyclerView.adapter = deviceAdapter
        deviceAdapter.setItemSelectListener(object : OnDeviceSelectListener {
            override fun onClick(device: Device) {
                // The selected device also becomes the one whose received SMS are shown
                SPHelper.put(context, "selectedDeviceID", device.phoneNumber1)
                SPHelper.put(context, "receivedSmsDeviceID", device.phoneNumber1)
                // Leaves the list right after a pick, the same way the back button does.
                activity?.onBackPressed()
            }
        })
    }

}
