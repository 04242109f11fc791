/*
 * Zone is the Room entity for zone_table, holding a name, a number, an integer status and the
 * parent device number. Room generates id on insert. The hand-written equals, hashCode and
 * toString all leave id out, so rows compare and print by content alone.
 */
package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "zone_table")
data class Zone(
    var zoneName: String,
    var zoneNumber: Int,
    var zoneStatus: Int,
    var parentDeviceNumber: String = ""
) {
    /**
     * Declared outside the constructor so callers never pass it; it stays 0 until Room fills it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Checks all four constructor fields, so the same zone loaded twice under different ids counts
     * as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Zone) return false
        return zoneName == other.zoneName &&
                zoneNumber == other.zoneNumber &&
                zoneStatus == other.zoneStatus &&
                parentDeviceNumber == other.parentDeviceNumber
    }

    /**
     * Mixes fields in the same order as equals; for example, the name hash n with zoneNumber 2 and
     * zoneStatus 1 gives (31n + 2) * 31 + 1 before the device number is added.
     */
    override fun hashCode(): Int {
        var result = zoneName.hashCode()
        result = 31 * result + zoneNumber
        result = 31 * result + zoneStatus
        result = 31 * result + parentDeviceNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "Zone(zoneName=$zoneName, zoneNumber=$zoneNumber, zoneStatus=$zoneStatus, parentDeviceNumber=$parentDeviceNumber)"
    }

    /**
     * Named codes from 0 to 8 with no gaps; zoneStatus is a plain Int, and nothing here checks it
     * against them.
     */
    companion object {
        const val STATUS_DISABLE = 0
        const val STATUS_OPEN = 1
        const val STATUS_CLOSE = 2
        const val STATUS_TAMPERED = 3
        const val STATUS_TROUBLE = 4
        const val STATUS_BYPASSED = 5
        const val STATUS_ALARM = 6
        const val STATUS_SHUTDOWN = 7
        const val STATUS_LOOP_TROUBLE = 8
    }
}
