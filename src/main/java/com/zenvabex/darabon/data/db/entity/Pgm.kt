/*
 * Pgm is the Room entity for pgm_table, holding a name, a number, an integer status and the parent
 * device number. Room generates id, and equals and hashCode ignore it.
 */
package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pgm_table")
data class Pgm(
    var pgmName: String,
    var pgmNumber: Int,
    var pgmStatus: Int,
    var parentDeviceNumber: String = ""
) {
    /**
     * Stays 0 until Room assigns a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Two rows that differ only in id are equal, so a set keeps only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pgm) return false
        return pgmName == other.pgmName &&
                pgmNumber == other.pgmNumber &&
                pgmStatus == other.pgmStatus &&
                parentDeviceNumber == other.parentDeviceNumber
    }

    override fun hashCode(): Int {
        var result = pgmName.hashCode()
        result = 31 * result + pgmNumber
        result = 31 * result + pgmStatus
        result = 31 * result + parentDeviceNumber.hashCode()
        return result
    }

    /**
     * The id is not printed here.
     */
    override fun toString(): String {
        return "Pgm(pgmName=$pgmName, pgmNumber=$pgmNumber, pgmStatus=$pgmStatus, parentDeviceNumber=$parentDeviceNumber)"
    }

    /**
     * Codes 0 to 3; pgmStatus is a plain Int, and nothing here checks it against them.
     */
    companion object {
        const val STATUS_DISABLE = 0
        const val STATUS_ON = 1
        const val STATUS_OFF = 2
        const val STATUS_UNKNOWN = 3
    }
}
