/*
 * Trouble is the Room entity for trouble_table, pairing an Int with the parent device number it
 * belongs to; Room generates id, and equality leaves id out.
 */
package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trouble_table")
data class Trouble(
    var troubleNameStringResource: Int,
    var parentDeviceNumber: String = ""
) {
    /**
     * Stays 0 until Room assigns a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Trouble) return false
        return troubleNameStringResource == other.troubleNameStringResource &&
                parentDeviceNumber == other.parentDeviceNumber
    }

    /**
     * Example: with troubleNameStringResource 7 and a device-number hash h, the result is 31 * 7 +
     * h = 217 + h.
     */
    override fun hashCode(): Int {
        var result = troubleNameStringResource
        result = 31 * result + parentDeviceNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "Trouble(troubleNameStringResource=$troubleNameStringResource, parentDeviceNumber=$parentDeviceNumber)"
    }
}
