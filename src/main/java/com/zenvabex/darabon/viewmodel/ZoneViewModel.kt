/*
 * Passes Zone writes and per-device queries to a ZoneRepository and caches nothing, so each
 * getAllZones or getZoneByNumber call goes to the repository.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Zone
import com.zenvabex.darabon.data.repository.ZoneRepository

class ZoneViewModel(private val repository: ZoneRepository) : ViewModel() {

    fun insert(zone: Zone) {
        repository.insert(zone)
    }
    fun update(zone: Zone) {
        repository.update(zone)
    }
    fun deleteZone(zone: Zone) {
        repository.deleteZone(zone)
    }
    /**
     * This deletes every zone under a device number in one repository call, rather than one Zone
     * entity at a time.
     */
    fun deleteDeviceZones(deviceNumber: String) {
        repository.deleteDeviceZones(deviceNumber)
    }
    fun getAllZones(deviceNumber: String): LiveData<List<Zone>> {
        return repository.getAllZones(deviceNumber)
    }
    /**
     * The arguments go zone name first and device number second, in the same order the repository
     * takes them.
     */
    fun getZoneByNumber(zoneName: String, deviceNumber: String): LiveData<Zone> {
        return repository.getZoneByNumber(zoneName, deviceNumber)
    }
}
