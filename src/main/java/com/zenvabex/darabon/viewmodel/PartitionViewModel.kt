/*
 * Passes Partition operations for a single partition or a whole device to a PartitionRepository,
 * and keeps no state here. Lists come back as LiveData for observers or, through
 * getAllPartitionsRuntime, as a plain List.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.repository.PartitionRepository

class PartitionViewModel(private val partitionRepository: PartitionRepository) : ViewModel() {

    fun insertPartition(partition: Partition) {
        partitionRepository.insert(partition)
    }
    fun updatePartition(partition: Partition) {
        partitionRepository.update(partition)
    }
    fun deletePartition(partition: Partition) {
        partitionRepository.deletePartition(partition)
    }
    /**
     * This is a device-wide removal: it is keyed by device number rather than by a Partition
     * object.
     */
    fun deleteDevicePartitions(deviceNumber: String) {
        partitionRepository.deleteDevicePartitions(deviceNumber)
    }
    /**
     * partitionName goes first and deviceNumber second, in the same order as the repository call.
     */
    fun getPartitionByNumber(partitionName: String, deviceNumber: String): LiveData<Partition> {
        return partitionRepository.getPartitionByNumber(partitionName, deviceNumber)
    }
    fun getAllPartitions(deviceNumber: String): LiveData<List<Partition>> {
        return partitionRepository.getAllPartitions(deviceNumber)
    }
    /**
     * Returns a plain List instead of LiveData, for callers that need the values right away rather
     * than observing them.
     */
    fun getAllPartitionsRuntime(deviceNumber: String): List<Partition> {
        return partitionRepository.getAllPartitionsRuntime(deviceNumber)
    }
}
