/*
 * Room DAO for logs_table: single-row insert, update and delete, plus a read and a bulk delete for
 * all logs of one device, matched on deviceNumber.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.DaraLog

@Dao
interface DaraLogDao {

    @Insert
    fun insert(daraLog: DaraLog)

    @Update
    fun update(daraLog: DaraLog)

    @Delete
    fun delete(daraLog: DaraLog)

    /**
     * Room re-runs this query and emits a new list whenever logs_table changes; the list is empty
     * if the device has no logs.
     */
    @Query("SELECT * FROM logs_table WHERE deviceNumber = :deviceNumber")
    fun getAllDaraLogs(deviceNumber:String): LiveData<List<DaraLog>>

    /**
     * Deletes every log row of the given device; no matching rows means nothing happens.
     */
    @Query("DELETE FROM logs_table WHERE deviceNumber = :deviceNumber")
    fun deleteAllLogs(deviceNumber:String)

}
