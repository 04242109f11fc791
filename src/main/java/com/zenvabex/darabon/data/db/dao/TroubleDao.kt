/*
 * Room DAO for trouble_table: single-row insert, update and delete, troubles of all devices or of
 * one device as LiveData, and a bulk delete of one device's troubles.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.Trouble

@Dao
interface TroubleDao {

    @Insert
    fun insert(trouble: Trouble)

    @Update
    fun update(trouble: Trouble)

    @Delete
    fun delete(trouble: Trouble)

    /**
     * Covers every device; use getDeviceTroubles to limit the list to one parent device.
     */
    @Query("SELECT * FROM trouble_table ")
    fun getAllTroubles(): LiveData<List<Trouble>>

    /**
     * Room re-runs this and emits a new list on any change to trouble_table; the list is empty
     * when the device has none.
     */
    @Query("SELECT * FROM trouble_table WHERE parentDeviceNumber = :deviceNumber")
    fun getDeviceTroubles(deviceNumber: String): LiveData<List<Trouble>>

    /**
     * Deletes all trouble rows of the given device and leaves other devices' rows alone.
     */
    @Query("DELETE FROM trouble_table WHERE parentDeviceNumber = :deviceNumber")
    fun deleteDeviceTroubles(deviceNumber: String)

}
