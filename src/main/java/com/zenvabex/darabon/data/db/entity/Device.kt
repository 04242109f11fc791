/*
 * Room entity for one row of device_table; deviceCharge and signalStrength default to -1.
 */
package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_table")
data class Device (
    var deviceName: String,
    var deviceSerial: String,
    var phoneNumber1: String,
    var phoneNumber2: String = "",
    var operator: Int = 0,
    var password: String = "",
    var hasTrouble: Boolean = false,
    var deviceCharge:Int = -1,
    var signalStrength:Int = -1
){
    /**
     * Kept out of the constructor, so equality and copy ignore id; left at 0, Room generates it on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
