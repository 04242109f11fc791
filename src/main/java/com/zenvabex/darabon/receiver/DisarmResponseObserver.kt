package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Partition

class DisarmResponseObserver : Observer<Partition?> {
    override fun onChanged(t: Partition?) {
        // Null emissions are ignored; otherwise status code 0 is saved.
        t?.apply {
            t.partitionStatusCode = 0
            SmsParser.partitionViewModel.updatePartition(t)
        }
    }
}
