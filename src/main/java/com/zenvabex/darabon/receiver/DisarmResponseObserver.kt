/*
 * When the observed LiveData emits a partition, this sets its status code to STATUS_DISARM and
 * hands it to updatePartition on SmsParser's partitionViewModel.
 */
package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class DisarmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Null emissions are ignored; otherwise STATUS_DISARM is saved.
        t?.apply {
            t.partitionStatusCode = Partition.STATUS_DISARM
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
