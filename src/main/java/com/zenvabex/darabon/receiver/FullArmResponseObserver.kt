/*
 * On each non-null partition emission, this marks the partition STATUS_ARM and passes it to
 * updatePartition on SmsParser's partitionViewModel.
 */
package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class FullArmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Null emissions are ignored; otherwise STATUS_ARM is saved.
        t?.apply {
            t.partitionStatusCode = Partition.STATUS_ARM
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
