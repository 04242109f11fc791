/*
 * Lists the zones of the device whose ID is stored in shared preferences under "selectedDeviceID",
 * drops disabled zones and shows an empty-list notice when none remain. Tapping a zone opens an
 * EditLabelDialog, which is filled with the zone's label in the current locale's language, or with
 * a "zone N" text when there is no label. Confirming writes the typed text to the zone's "fa" and
 * "en" labels, then redraws the list. The view models and adapter come from Koin, and each zone
 * lookup observes its LiveData once and then detaches.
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
import com.zenvabex.darabon.data.db.entity.Zone
import com.zenvabex.darabon.data.shared_prefs.SPHelper
import com.zenvabex.darabon.util.LocaleUtil
import com.zenvabex.darabon.view.adapter.ZoneAdapter
import com.zenvabex.darabon.view.base.BaseFragment
import com.zenvabex.darabon.view.callback.EditListener
import com.zenvabex.darabon.view.callback.ZoneSelectListener
import com.zenvabex.darabon.view.dialog.EditLabelDialog
import com.zenvabex.darabon.viewmodel.LabelViewModel
import com.zenvabex.darabon.viewmodel.ZoneViewModel
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ZoneFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyList: TextView
    internal val zoneViewModel: ZoneViewModel by inject()
    internal val labelViewModel: LabelViewModel by inject()
    /**
     * Koin resolves this lazily, so the hosting activity is passed to the adapter when the adapter
     * is first used in initRecycler.
     */
    internal val zoneAdapter: ZoneAdapter by inject { parametersOf(activity) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_zone, container, false)
        initViews(view)
        return view
    }

    private fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.recyclerView)
        emptyList = v.findViewById(R.id.empty_list)
        // Called after both lateinit views are assigned, because initRecycler reads recyclerView
        // and emptyList and would throw if they were still unset.
        initRecycler()
    }

    private fun initRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The observer is bound to viewLifecycleOwner, so updates stop when the view is destroyed
        // and a new observer is added each time the view is recreated.
        zoneViewModel.getAllZones(SPHelper.get(context, "selectedDeviceID","") as String).observe(viewLifecycleOwner, Observer { zones ->
            if (zones != null) {
                // The loop runs over a copy, so removing from zones does not disturb the
                // iteration; the removal casts the emitted list to ArrayList, so a list of another
                // type would fail here.
                val copy = ArrayList(zones)
                for (zone in copy) {
                    // Disabled zones are dropped before reaching the adapter, so they are
                    // never listed and never count against the empty-list check.
                    if (zone.zoneStatus == Zone.STATUS_DISABLE) {
                        (zones as ArrayList<Zone>).remove(zone)
                    }
                }
                zoneAdapter.setZones(zones)
                // The check runs after filtering, so three zones that are all disabled still show
                // the notice.
                if (zones.isEmpty()) {
                    emptyList.visibility = View.VISIBLE
                } else {
                    emptyList.visibility = View.GONE
                }
            }
        })
        zoneAdapter.addOnSelectListener(object : ZoneSelectListener {
            override fun onZoneSelected(zoneNumber: Int) {
                // The tap can arrive after the fragment is detached, so the dialog is only built
                // while both context and activity exist.
                if(context != null && activity != null) {
                    val dialog = EditLabelDialog(context!!, object : EditListener {
                        override fun onConfirm(input: String) {
                            // The zone is looked up again when the user confirms, and the observer
                            // is tied to the activity rather than the view lifecycle.
                            val liveZone = zoneViewModel.getZoneByNumber(zoneNumber.toString(), SPHelper.get(context,"selectedDeviceID","") as String)
                            liveZone.observe(activity!!,object :Observer<Zone>{
                                override fun onChanged(zone: Zone?) {
                                    // Saved once: a live observer would write this input again on
                                    // each later change of the zone.
                                    liveZone.removeObserver(this)
                                    if (zone!=null && context != null && activity != null) {
                                        // The "fa" row decides the path: if it exists, it is
                                        // updated, and "en" is updated only if it is also present.
                                        // If "fa" is missing, both rows are inserted, even when an
                                        // "en" row already exists.
                                        val labelFa: Label? = labelViewModel.getLabel(SPHelper.get(context, "selectedDeviceID","") as String,"zone",zone.zoneNumber.toString(),"fa")
                                        if (labelFa!=null){
                                            labelFa.labelText = input
                                            labelViewModel.update(labelFa)
                                            val labelEn: Label? = labelViewModel.getLabel(SPHelper.get(context, "selectedDeviceID","") as String,"zone",zone.zoneNumber.toString(),"en")
                                            if (labelEn!=null ){
                                                labelEn.labelText = input
                                                labelViewModel.update(labelEn)
                                            }
                                        } else {
                                            val label =
                                                Label(input,"fa",zone.zoneNumber.toString(),"zone", SPHelper.get(context, "selectedDeviceID","") as String)
                                            labelViewModel.insert(label)
                                            // The same object is inserted a second time after its
                                            // locale is switched to "en", so both rows carry the
                                            // same text.
                                            label.locale = "en"
                                            labelViewModel.insert(label)
                                        }
                                        // Every row is redrawn so the new label can show, but the
                                        // zone list itself is not reloaded here.
                                        zoneAdapter.notifyDataSetChanged()
                                    }
                                }
                            })
                        }

                        override fun onCancel() {
                        }
                    })
                    dialog.setCaption(getString(R.string.edit_zone_label))
                    // A separate one-time lookup supplies the dialog's starting text.
                    val liveZone = zoneViewModel.getZoneByNumber(zoneNumber.toString(), SPHelper.get(context,"selectedDeviceID","") as String)
                    liveZone.observe(activity!!,object :
                        Observer<Zone> {
                        override fun onChanged(zone: Zone?) {
                            // Filled once, so a later change does not reset what the user typed.
                            liveZone.removeObserver(this)
                            if (zone != null && context != null && activity != null) {
                                val label: Label? = labelViewModel.getLabel(SPHelper.get(context,"selectedDeviceID","") as String,"zone",zone.zoneNumber.toString(),
                                    LocaleUtil.getCurrentLocale(context!!).language)
                                if (label != null) {
                                    dialog.setInitialValue(label.labelText)
                                } else {
                                    // For example, zone 4 with no label gives the R.string.zone
                                    // text followed by " 4".
                                    dialog.setInitialValue(getString(R.string.zone) + " " + zone.zoneNumber)
                                }
                            }
                        }
                    })
                    // The dialog is shown at once, so the initial value may be filled in after it
                    // is already visible, when the LiveData emits.
                    dialog.show()
                }
            }
        })
        // The adapter is attached only after its select listener is registered.
        recyclerView.adapter = zoneAdapter
    }

}
