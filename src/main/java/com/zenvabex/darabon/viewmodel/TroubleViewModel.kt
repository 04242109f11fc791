/*
 * Passes Trouble writes and queries to a TroubleRepository. All troubles are requested once when
 * the view model is created, and getAllTroubles returns that same LiveData. getDeviceTroubles asks
 * the repository again on each call for one device.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Trouble
import com.zenvabex.darabon.data.repository.TroubleRepository

class TroubleViewModel(private val repository: TroubleRepository) : ViewModel() {
    private val troubleList = repository.getAllTroubles()

    fun insert(trouble: Trouble) {
        repository.insert(trouble)
    }
    fun update(trouble: Trouble) {
        repository.update(trouble)
    }
    fun deleteTrouble(trouble: Trouble) {
        repository.deleteTrouble(trouble)
    }
    /**
     * This deletes by device number, not by Trouble entity.
     */
    fun deleteDeviceTroubles(deviceNumber: String) {
        repository.deleteDeviceTroubles(deviceNumber)
    }
    fun getAllTroubles(): LiveData<List<Trouble>> {
        return troubleList
    }
    fun getDeviceTroubles(deviceNumber: String): LiveData<List<Trouble>> {
        return repository.getDeviceTroubles(deviceNumber)
    }
}
