package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "label_table")
data class Label (
    var labelText: String,
    var locale:String,
    var rowNumber:String,
    var type:String = "",
    var parentDeviceNumber:String = ""
){
    /**
     * Kept out of the constructor, so data class equality ignores id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
