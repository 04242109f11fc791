/*
 * Passes Partition inserts, updates, deletes and per-device list queries to the
 * PartitionRepository it is built with, and holds no state. PartitionViewModel wraps the same
 * repository and offers more calls.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.repository.PartitionRepository

class DashboardViewModel(private val partitionRepository: PartitionRepository) : ViewModel() {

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
     * The deviceNumber string is passed through unchanged and scopes the returned list to that one
     * device.
     */
    fun getAllPartitions(deviceNumber: String): LiveData<List<Partition>> {
        return partitionRepository.getAllPartitions(deviceNumber)
    }
}
