package com.zenvabex.darabon.receiver

import androidx.lifecycle.Observer

import com.zenvabex.darabon.data.db.entity.Zone

class BypassResponseObserver : Observer<Zone?> {
    override fun onChanged(t: Zone?) {
        // Null emissions are ignored; otherwise zoneStatus becomes STATUS_BYPASSED and is saved.
        t?.apply {
            t.zoneStatus = Zone.STATUS_BYPASSED
            SmsParser.zoneViewModel.update(t)
        }
    }
}
