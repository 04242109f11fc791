/*
 * Acts as a thin pass-through to the partition DAO and caches nothing. Every query and the bulk
 * delete take a device number, so callers always work within one device.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.PartitionDao
import com.zenvabex.darabon.data.db.entity.Partition

class PartitionRepository(private val partitionDao: PartitionDao) {

    fun insert(partition: Partition) = partitionDao.insert(partition)

    fun update(partition: Partition) = partitionDao.update(partition)

    fun deletePartition(partition: Partition) = partitionDao.delete(partition)

    /**
     * The partition name comes first and the device number second, the same order the DAO call
     * uses, so swapping the two arguments would silently query the wrong values.
     */
    fun getPartitionByNumber(partitionName: String, deviceNumber: String) = partitionDao.getPartitionByNumber(partitionName, deviceNumber)

    fun getAllPartitions(deviceNumber: String) = partitionDao.getAllPartitions(deviceNumber)

    fun getAllPartitionsRuntime(deviceNumber: String) = partitionDao.getAllPartitionsRuntime(deviceNumber)

    fun deleteDevicePartitions(deviceNumber: String) = partitionDao.deleteDevicePartitions(deviceNumber)

}
