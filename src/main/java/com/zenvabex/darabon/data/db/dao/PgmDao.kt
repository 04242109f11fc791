/*
 * Room DAO for pgm_table, with rows tied to a device through parentDeviceNumber. Besides
 * single-row writes, it reads all pgms or one device's pgms as LiveData, finds one pgm by
 * pgmNumber within a device (observable or blocking), and deletes all pgms of one device.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.Pgm

@Dao
interface PgmDao {

    @Insert
    fun insert(pgm: Pgm)

    @Update
    fun update(pgm: Pgm)

    @Delete
    fun delete(pgm: Pgm)

    /**
     * Unlike getDevicePgms, this returns pgms from every device.
     */
    @Query("SELECT * FROM pgm_table ")
    fun getAllPgms(): LiveData<List<Pgm>>

    /**
     * pgmNumber is matched together with the parent device, since the same number can occur under
     * other devices.
     */
    @Query("SELECT * FROM pgm_table WHERE " +
            "pgmNumber = :pgmNumber " +
            "AND parentDeviceNumber = :deviceNumber")
    /**
     * The LiveData value is null while no such pgm exists.
     */
    fun getPgmByNumber(pgmNumber: String, deviceNumber: String): LiveData<Pgm>

    @Query("SELECT * FROM pgm_table WHERE " +
            "pgmNumber = :pgmNumber " +
            "AND parentDeviceNumber = :deviceNumber")
    /**
     * Blocking form of getPgmByNumber; it returns null when the device has no pgm with this
     * number.
     */
    fun getPgmByNumberRuntime(pgmNumber: String,deviceNumber: String): Pgm?

    @Query("SELECT * FROM pgm_table WHERE parentDeviceNumber = :deviceNumber")
    fun getDevicePgms(deviceNumber: String): LiveData<List<Pgm>>

    /**
     * Removes every pgm of one device; no match means nothing happens.
     */
    @Query("DELETE FROM pgm_table WHERE parentDeviceNumber = :deviceNumber")
    fun deleteDevicePgms(deviceNumber: String)

}
