/*
 * Partition is the Room entity for partition_table. Each row holds a name, an integer status code,
 * two more integer parameters and its parent device number. Room assigns id on insert, and the
 * hand-written equals and hashCode leave id out, so rows are compared by content alone.
 */
package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "partition_table")
data class Partition(
    var partitionName: String,
    var partitionStatusCode: Int,
    var partitionSecondParam: Int,
    var partitionThirdParam: Int,
    var parentDeviceNumber: String = ""
) {
    /**
     * Declared in the body, not the constructor, so callers build a Partition without an id; it
     * stays 0 until Room fills it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    override fun toString(): String {
        // Unlike equals, the text includes id, so two equal partitions can print differently.
        return "Partition(partitionName='$partitionName', partitionStatusCode=$partitionStatusCode, partitionSecondParam=$partitionSecondParam, partitionThirdParam=$partitionThirdParam, parentDeviceNumber='$parentDeviceNumber', id=$id)"
    }

    /**
     * Checks all five constructor fields but not id, so an unsaved Partition equals a stored row
     * with the same values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Partition) return false
        return partitionName == other.partitionName &&
                partitionStatusCode == other.partitionStatusCode &&
                partitionSecondParam == other.partitionSecondParam &&
                partitionThirdParam == other.partitionThirdParam &&
                parentDeviceNumber == other.parentDeviceNumber
    }

    /**
     * Combines the same fields that equals checks, so equal partitions get equal hashes; Int
     * overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = partitionName.hashCode()
        result = 31 * result + partitionStatusCode
        result = 31 * result + partitionSecondParam
        result = 31 * result + partitionThirdParam
        result = 31 * result + parentDeviceNumber.hashCode()
        return result
    }

    /**
     * Named codes from 0 to 11 with no gaps; partitionStatusCode is a plain Int, and nothing here
     * checks it against them.
     */
    companion object {
        const val STATUS_DISARM = 0
        const val STATUS_EXIT_DELAY = 1
        const val STATUS_ENTRY_DELAY = 2
        const val STATUS_ARM = 3
        const val STATUS_STAY_ARM = 4
        const val STATUS_FIRE_ALARM = 5
        const val STATUS_FIRE_DELAY = 6
        const val STATUS_PRE_ALARM = 7
        const val STATUS_ALARM = 8
        const val STATUS_DISABLE = 9
        const val STATUS_SLEEP_ARM = 10
        const val STATE_UNKNOWN = 11
    }
}
