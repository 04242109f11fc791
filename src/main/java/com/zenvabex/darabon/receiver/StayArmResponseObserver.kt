package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class StayArmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Stores the same status code 3 as FullArmResponseObserver, then saves.
        t?.apply {
            t.partitionStatusCode = 3
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
