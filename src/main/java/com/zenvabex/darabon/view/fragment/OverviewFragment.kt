/*
 * Shows the partitions of the device stored under "selectedDeviceID" as a list and lets the user
 * rename each one. A LiveData observer drops disabled partitions, hands the rest to the injected
 * adapter and toggles an empty-list message. A row click opens EditLabelDialog, prefilled from the
 * stored label for the current language. Confirming writes the text to both the "fa" and "en"
 * labels through LabelViewModel, then posts a PartitionUpdateEvent and redraws the adapter.
 * initViews must find the views before initRecycler attaches the observer, the click listener and
 * the adapter.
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
import com.zenvabex.darabon.data.db.entity.Label
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.eventbus.PartitionUpdateEvent
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.adapter.PartitionOverviewAdapter
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.view.callback.EditListener
import com.zenvabex.darabon.view.callback.OnLabelClickListener
import com.zenvabex.darabon.view.dialog.EditLabelDialog
import com.zenvabex.darabon.viewmodel.LabelViewModel
import com.zenvabex.darabon.viewmodel.PartitionViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class OverviewFragment : BaseFragment() {


    /**
     * Koin supplies both view models and the adapter, and it builds the adapter with the hosting
     * activity as its parameter.
     */
    private val partitionViewModel: PartitionViewModel by inject()
    private val labelViewModel: LabelViewModel by inject()
    private val partitionAdapter: PartitionOverviewAdapter by inject {
        parametersOf(activity)
    }

    /**
     * Both are assigned in initViews, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyList: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_overview, container, false)
        initViews(layout)
        return layout
    }
    private fun initViews(layout: View) {
        recyclerView = layout.findViewById(R.id.recyclerView)
        emptyList=layout.findViewById(R.id.empty_list)
        initRecycler()
    }

    private fun initRecycler() {
        // Rows are laid out in a single vertical list.
        recyclerView.layoutManager = LinearLayoutManager(context)
        // An empty string is used when no device is selected. The observer is tied to this
        // fragment's view, which refreshFragments rebuilds.
        partitionViewModel.getAllPartitions(SPHelper.get(context, "selectedDeviceID", "") as String).observe(viewLifecycleOwner,
            object : Observer<List<Partition>> {
                override fun onChanged(partitions: List<Partition>?) {
                    if (partitions != null) {
                        // Hide disabled partitions
                        for (partition in ArrayList(partitions)) {
                            // The loop walks a copy of the list, so removing from the original
                            // inside it does not throw ConcurrentModificationException.
                            if (partition.partitionStatusCode == Partition.STATUS_DISABLE) {
                                (partitions as ArrayList<Partition>).remove(partition)

                            }
                        }
                        // The adapter receives the same list instance that was just filtered in
                        // place.
                        partitionAdapter.setPartitions(partitions)
                        // The empty message is decided after filtering, so a list holding only
                        // disabled partitions shows it.
                        if (partitions.isEmpty()) {
                            emptyList.visibility = View.VISIBLE
                        } else {
                            emptyList.visibility = View.GONE
                        }
                    }
                }
            })
        // The adapter reports the clicked partition by its number as a string, which is the key
        // for both the partition and its labels.
        partitionAdapter.addOnSelectListener(object : OnLabelClickListener {
            override fun onClick(itemNumber: String) {
                // The fragment may already be detached when a click arrives, and the later "!!"
                // calls rely on this check.
                if (context != null && activity != null) {
                    val editListener = object : EditListener {
                        override fun onConfirm(input: String) {
                            // The device id is read again at confirm time, so the label goes to
                            // whichever device is selected then.
                            val livePartition = partitionViewModel.getPartitionByNumber(itemNumber, SPHelper.get(context, "selectedDeviceID", "") as String)
                            // This observer is tied to the activity's lifecycle, not the
                            // fragment's view, so it can still fire after the view is gone, hence
                            // the null checks below.
                            livePartition.observe(activity!!, object : Observer<Partition> {
                                    override fun onChanged(partition: Partition?) {
                                        // Saved once: a live observer would write this input
                                        // again on each later change of the partition.
                                        livePartition.removeObserver(this)
                                        // The partition's fields are not used; a null value only
                                        // means no partition matches, and then nothing is written.
                                        if (partition != null && context != null && activity != null) {
                                            // Labels are keyed by device id, the type "partition",
                                            // the item number and a locale code. The "fa" label is
                                            // looked up first and decides which branch runs.
                                            var label = labelViewModel.getLabel(
                                                SPHelper.get(
                                                    context,
                                                    "selectedDeviceID",
                                                    ""
                                                ) as String,
                                                "partition",
                                                itemNumber,
                                                "fa"
                                            )
                                            // When a "fa" label exists, an "en" label is only
                                            // updated if one is found and is never created here.
                                            if (label != null) {
                                                label.labelText = input
                                                labelViewModel.update(label)
                                                label = labelViewModel.getLabel(
                                                    SPHelper.get(
                                                        context,
                                                        "selectedDeviceID",
                                                        ""
                                                    ) as String,
                                                    "partition",
                                                    itemNumber,
                                                    "en"
                                                )
                                                if (label != null) {
                                                    label.labelText = input
                                                    labelViewModel.update(label)
                                                }
                                            } else {
                                                // With no "fa" label, one Label object is inserted,
                                                // then its locale is switched to "en" and the same
                                                // object is inserted again.
                                                label =
                                                    Label(
                                                        input,
                                                        "fa",
                                                        itemNumber,
                                                        "partition",
                                                        SPHelper.get(
                                                            context,
                                                            "selectedDeviceID",
                                                            ""
                                                        ) as String
                                                    )
                                                labelViewModel.insert(label)
                                                label.locale = "en"
                                                labelViewModel.insert(label)
                                            }
                                            // Both branches end here, so other listeners learn of
                                            // the rename and the visible rows redraw.
                                            EventBus.getDefault().post(PartitionUpdateEvent())
                                            partitionAdapter.notifyDataSetChanged()
                                        }
                                    }
                                })
                        }

                        override fun onCancel() {}
                    }
                    // The dialog is built before its initial text is known, and the observer below
                    // fills the text in later.
                    val dialog = EditLabelDialog(context!!, editListener)
                    dialog.setCaption(getString(R.string.edit_partition_label))
                    // This is a separate lookup from the one in onConfirm. It is used only to
                    // prefill the dialog.
                    val livePartition = partitionViewModel.getPartitionByNumber(itemNumber, SPHelper.get(context, "selectedDeviceID", "") as String)
                    livePartition.observe(activity!!, object : Observer<Partition> {
                            override fun onChanged(partition: Partition?) {
                                // Filled once, so a later change does not reset what the user
                                // typed.
                                livePartition.removeObserver(this)
                                if (partition != null && context != null && activity != null) {
                                    // The lookup uses the device's current language code, so a
                                    // language with no stored label falls through to the default
                                    // text.
                                    val label = labelViewModel.getLabel(
                                        SPHelper.get(context, "selectedDeviceID", "") as String,
                                        "partition",
                                        itemNumber,
                                        LocaleUtil.getCurrentLocale(context!!).language
                                    )
                                    // Without a label the field shows the partition string, a
                                    // space and the number, for example that string followed by "
                                    // 3" for item "3".
                                    if (label != null) dialog.setInitialValue(label.labelText) else dialog.setInitialValue(
                                        getString(R.string.partition) + " " + itemNumber

                                    )
                                }

                            }

                        })
                    // The dialog opens at once, and its text appears when the LiveData first
                    // emits.
                    dialog.show()

                }
            }


        })
        // The adapter is attached last, after its click listener has been registered.
        recyclerView.adapter = partitionAdapter
    }

}
