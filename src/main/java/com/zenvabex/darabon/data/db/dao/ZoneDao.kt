/*
 * Room DAO for zone_table, where each zone belongs to a device through parentDeviceNumber. It
 * offers single-row writes, one device's zones as LiveData, an observable lookup of a zone by
 * zoneName within that device, and a bulk delete of the device's zones.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.Zone

@Dao
interface ZoneDao {

    @Insert
    fun insert(zone: Zone)

    @Update
    fun update(zone: Zone)

    @Delete
    fun delete(zone: Zone)

    @Query("SELECT * FROM zone_table WHERE " +
            "parentDeviceNumber = :deviceNumber")
    /**
     * Emits a new list whenever zone_table changes, and an empty list for a device without zones.
     */
    fun getAllZones(deviceNumber:String): LiveData<List<Zone>>

    /**
     * zoneName is looked up only within the given device, because names can repeat across devices.
     */
    @Query("SELECT * FROM zone_table WHERE " +
            "zoneName = :zoneName " +
            "AND parentDeviceNumber = :deviceNumber")
    /**
     * The LiveData value is null while no zone with this name exists under the device.
     */
    fun getZoneByNumber(zoneName:String, deviceNumber: String): LiveData<Zone>

    /**
     * Removes every zone of one device; rows of other devices are kept.
     */
    @Query("DELETE FROM zone_table WHERE parentDeviceNumber = :deviceNumber")
    fun deleteDeviceZones(deviceNumber: String)

}
