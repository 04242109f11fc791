package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class FullArmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Null emissions are ignored; otherwise status code 3 is saved.
        t?.apply {
            t.partitionStatusCode = 3
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
