package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class StayArmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Null emissions are ignored; otherwise status code 4 (stay arm) is saved.
        t?.apply {
            t.partitionStatusCode = 4
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
