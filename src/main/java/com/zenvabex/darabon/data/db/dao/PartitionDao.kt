/*
 * Room DAO for partition_table, where each row belongs to a device through parentDeviceNumber. It
 * provides single-row writes, an observable lookup by partitionName within one device, the
 * device's partitions as LiveData or as a blocking list, and a bulk delete of one device's
 * partitions.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.Partition

@Dao
interface PartitionDao {

    @Insert
    fun insert(partition: Partition)

    @Update
    fun update(partition: Partition)

    @Delete
    fun delete(partition: Partition)

    /**
     * partitionName alone is not the key: the same name can exist under different devices, so the
     * parent device number is also matched.
     */
    @Query("SELECT * FROM partition_table WHERE " +
            "partitionName =:partitionName " +
            "AND parentDeviceNumber = :deviceNumber")
    /**
     * The LiveData value is null while no partition with this name exists under the device.
     */
    fun getPartitionByNumber(partitionName:String, deviceNumber: String): LiveData<Partition>

    @Query("SELECT * FROM partition_table WHERE " +
            "parentDeviceNumber = :deviceNumber")
    /**
     * Emits a new list whenever partition_table changes, and an empty list for a device without
     * partitions.
     */
    fun getAllPartitions(deviceNumber:String): LiveData<List<Partition>>

    @Query("SELECT * FROM partition_table WHERE " +
            "parentDeviceNumber = :deviceNumber")
    /**
     * Same query as getAllPartitions, run at once and returned as a plain list.
     */
    fun getAllPartitionsRuntime(deviceNumber: String): List<Partition>

    /**
     * Removes every partition of one device; other devices' rows stay.
     */
    @Query("DELETE FROM partition_table WHERE parentDeviceNumber = :deviceNumber")
    fun deleteDevicePartitions(deviceNumber: String)

}
