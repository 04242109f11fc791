/*
 * Gives the UI access to DaraLog records by passing every insert, update, delete and per-device
 * query straight to the DaraLogRepository it is built with. It keeps no state of its own.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.repository.DaraLogRepository

class DaraLogViewModel(private val repository: DaraLogRepository) : ViewModel() {
    fun insert(daraLog: DaraLog) {
        repository.insert(daraLog)
    }
    fun update(daraLog: DaraLog) {
        repository.update(daraLog)
    }
    fun deleteDaraLog(daraLog: DaraLog) {
        repository.deleteDaraLog(daraLog)
    }
    /**
     * Nothing is cached here, so each call asks the repository again for that device number; keep
     * the returned LiveData rather than calling once per observer.
     */
    fun getAllDaraLogs(deviceNumber: String): LiveData<List<DaraLog>> {
        return repository.getAllDaraLogs(deviceNumber)
    }
    fun deleteAllLogs (deviceNumber: String) {
        repository.deleteAllLogs(deviceNumber)
    }
}
