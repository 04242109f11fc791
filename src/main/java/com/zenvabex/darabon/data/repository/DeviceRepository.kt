/*
 * Passes device operations through to the DAO unchanged, except for the full device list, which is
 * queried once when the repository is built.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.DeviceDao
import com.zenvabex.darabon.data.db.entity.Device

class DeviceRepository(private val deviceDao: DeviceDao) {

    /**
     * Because this is filled at construction, getAllDevices never queries again, while
     * getAllDevicesRuntime asks the DAO anew on each call.
     */
    private val deviceList = deviceDao.getAllDevices()

    fun insert(device: Device) = deviceDao.insert(device)

    fun update(device: Device) = deviceDao.update(device)

    fun deleteDevice(device: Device) = deviceDao.delete(device)

    fun getLiveDevice(id: String) = deviceDao.getLiveDevice(id)

    fun getDevice(id: String) = deviceDao.getDevice(id)

    fun getAllDevices() = deviceList

    fun getAllDevicesRuntime() = deviceDao.getAllDevicesRuntime()


}
