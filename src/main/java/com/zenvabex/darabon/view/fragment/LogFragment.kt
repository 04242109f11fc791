/*
 * Shows the log records of the currently selected device as a vertical list, with a separate text
 * view shown when there are none. The view model and adapter are injected through Koin. Inflating
 * the layout looks up both views and then subscribes to the view model's log stream, so each
 * update refills the adapter and toggles the empty message.
 */
package com.zenvabex.darabon.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.view.adapter.LogAdapter
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.viewmodel.DaraLogViewModel
import org.koin.android.ext.android.inject

class LogFragment:BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyList:TextView
    private val logViewModel: DaraLogViewModel by inject()
    private val logAdapter: LogAdapter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        val layout = inflater.inflate(R.layout.fragment_log, container, false)
        initViews(layout)
        return layout
    }

    private fun initViews(layout: View) {
        recyclerView = layout.findViewById(R.id.recyclerView)
        emptyList = layout.findViewById(R.id.empty_list)

        initRecycler()
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The device id comes from shared preferences under "selectedDeviceID", defaulting to an
        // empty string, and observing with the view's lifecycle stops updates once the view is
        // destroyed.
        logViewModel.getAllDaraLogs(SPHelper.get(context, "selectedDeviceID","") as String).observe(viewLifecycleOwner, object : Observer<List<DaraLog>> {
            override fun onChanged(daraLogs: List<DaraLog>?) {
                // A null update is ignored, leaving the previous list and empty-message visibility
                // unchanged.
                if (daraLogs != null) {
                    // The adapter receives a reversed copy, so logs [A, B, C] display as C, B, A.
                    logAdapter.setDaraLogs(daraLogs.reversed())
                    logAdapter.notifyDataSetChanged()
                    if(daraLogs.isEmpty()){
                        emptyList.visibility= View.VISIBLE
                    }else{
                        emptyList.visibility= View.GONE
                    }
                }
            }
        })
        recyclerView.adapter = logAdapter
    }

}
