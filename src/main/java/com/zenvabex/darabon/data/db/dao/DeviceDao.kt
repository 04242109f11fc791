/*
 * Room DAO for device_table, where devices are looked up by phoneNumber1. Reads come in pairs: a
 * LiveData form that re-emits when the table changes, and a blocking form that returns a snapshot
 * directly.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.Device

@Dao
interface DeviceDao {

    @Insert
    fun insert(device: Device)

    @Update
    fun update(device: Device)

    @Delete
    fun delete(device: Device)

    /**
     * Observable lookup by phoneNumber1; the LiveData value is null while no row matches.
     */
    @Query("SELECT * FROM device_table WHERE phoneNumber1 = :id")
    fun getLiveDevice(id:String): LiveData<Device>

    /**
     * Blocking form of getLiveDevice, returning the current row at once.
     */
    @Query("SELECT * FROM device_table WHERE phoneNumber1 = :id")
    fun getDevice(id:String): Device

    @Query("SELECT * FROM device_table ")
    fun getAllDevices(): LiveData<List<Device>>

    /**
     * Blocking snapshot of all devices, unlike getAllDevices, which returns LiveData.
     */
    @Query("SELECT * FROM device_table ")
    fun getAllDevicesRuntime(): List<Device>

}
