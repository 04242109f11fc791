/*
 * Receives partition emissions, assigns STATUS_STAY_ARM to a non-null partition, and writes it
 * back through SmsParser's partitionViewModel.updatePartition.
 */
package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class StayArmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Null emissions are ignored; otherwise STATUS_STAY_ARM is saved.
        t?.apply {
            t.partitionStatusCode = Partition.STATUS_STAY_ARM
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
