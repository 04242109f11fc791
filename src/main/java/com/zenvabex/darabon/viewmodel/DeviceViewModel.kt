/*
 * Passes Device writes and lookups to a DeviceRepository and returns results either as observable
 * LiveData or as plain values. The full device list is requested once when the view model is
 * built, and getAllDevices hands out that same LiveData each time.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.repository.DeviceRepository

class DeviceViewModel(private val repository: DeviceRepository) : ViewModel() {
    fun insert(device: Device) {
        repository.insert(device)
    }
    fun update(device: Device) {
        repository.update(device)
    }
    fun deleteDevice(device: Device) {
        repository.deleteDevice(device)
    }
    fun getAllDevices(): LiveData<List<Device>> {
        return deviceList
    }
    /**
     * The return type is non-null, so what happens for an unknown ID is decided by the repository.
     */
    fun findDeviceByID(deviceID: String): Device {
        return repository.getDevice(deviceID)
    }
    fun findLiveDeviceByID(deviceID: String): LiveData<Device> {
        return repository.getLiveDevice(deviceID)
    }
    fun getAllDevicesRuntime(): List<Device> {
        return repository.getAllDevicesRuntime()
    }

    /**
     * Although it is declared below the methods, it is set up during construction, before any
     * caller outside the class can reach getAllDevices.
     */
    private val deviceList: LiveData<List<Device>> = repository.getAllDevices()
}
