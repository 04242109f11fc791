/*
 * Keeps the dashboard's partition pager in step with an observed partition list. Each emission
 * filters out disabled partitions and hands the rest to the fragment and its adapter. The action
 * buttons are then set from the first partition, and the pager adapter is rebound. A fresh page
 * callback replaces the previous one, so paging restyles the background, the prev/next arrows and
 * the action buttons from the selected partition. An empty list instead triggers the dashboard
 * activity's sync button.
 */
package com.zenvabex.darabon.view.fragment

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.zenvabex.darabon.R
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.view.activity.dashboard.DashboardActivity

class PartitionObserver constructor(private val fragment: DashboardFragment) : Observer<List<Partition>> {
    /** The callback the last list registered, replaced by the next list's. */
    private var lastPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onChanged(partitions: List<Partition>?) {
        partitions?.let {
            // The emitted list is cast and filtered in place; looping over a copy lets remove run
            // without disturbing the iteration.
            val sections = it as ArrayList<Partition>
            // Disabled partitions are not shown
            for (section in ArrayList(sections)) {
                if (section.partitionStatusCode == Partition.STATUS_DISABLE)
                    sections.remove(section)
            }
            fragment.partitionList = sections
            fragment.partitionAdapter.setPartitions(sections)
            // Stay-arm, full-arm and disarm codes map to their actions; any other code clears the
            // action state.
            if (sections.isNotEmpty()) {
                if (sections[0].partitionStatusCode == Partition.STATUS_STAY_ARM) {
                    fragment.updateActionButtons("stay-arm")
                } else if (sections[0].partitionStatusCode == Partition.STATUS_ARM) {
                    fragment.updateActionButtons("full-arm")
                } else if (sections[0].partitionStatusCode == Partition.STATUS_DISARM) {
                    fragment.updateActionButtons("disarm")
                } else {
                    fragment.updateActionButtons("")
                }

            } else {
                // With nothing left to show, a click on the sync button is simulated, but only
                // when the host activity is a DashboardActivity.
                if (fragment.activity is DashboardActivity)
                    (fragment.activity as DashboardActivity).syncButton.performClick()
            }
            fragment.partitionViewPager.adapter = fragment.partitionAdapter
            val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // A page index past the end of the filtered list leaves all styling unchanged.
                    if (sections.size <= position)
                        return
                    // A partition in alarm gets the red page background.
                    if (sections[position].partitionStatusCode == Partition.STATUS_ALARM)
                        fragment.viewPagerBack.setBackgroundResource(R.drawable.rounded_field_background_red)
                    else
                        fragment.viewPagerBack.setBackgroundResource(R.drawable.rounded_field_background)
                    // With three partitions, page 0 disables prev and enables next, page 1 enables
                    // both, and page 2 disables next. A single partition disables both.
                    if (position == 0) {
                        fragment.disableImageView(fragment.buttonPrev)
                    } else {
                        fragment.enableImageView(fragment.buttonPrev)
                    }
                    if (position == sections.size - 1) {
                        fragment.disableImageView(fragment.buttonNext)
                    } else {
                        fragment.enableImageView(fragment.buttonNext)
                    }
                    if (sections[position].partitionStatusCode == Partition.STATUS_STAY_ARM) {
                        fragment.updateActionButtons("stay-arm")
                    } else if (sections[position].partitionStatusCode == Partition.STATUS_ARM) {
                        fragment.updateActionButtons("full-arm")
                    } else if (sections[position].partitionStatusCode == Partition.STATUS_DISARM) {
                        fragment.updateActionButtons("disarm")
                    } else {
                        fragment.updateActionButtons("")
                    }
                }
            }
            // Unregistering the previous callback leaves only one listening; otherwise callbacks
            // holding older lists would also fire on every page change.
            lastPageChangeCallback?.let { fragment.partitionViewPager.unregisterOnPageChangeCallback(it) }
            fragment.partitionViewPager.registerOnPageChangeCallback(pageChangeCallback)
            lastPageChangeCallback = pageChangeCallback
        }
    }
}
