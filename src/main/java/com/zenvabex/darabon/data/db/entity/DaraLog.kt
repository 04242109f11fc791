/*
 * Room entity for one row of logs_table; callers may omit device number, description and event
 * number.
 */
package com.zenvabex.darabon.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "logs_table")
data class DaraLog(
     var date:String,
     var action: String,
     var locationType: String,
     var locationNumber: String,
     var deviceNumber: String = "",
     var description: Int = 0,
     var eventNumber: Int = -1
) {
     /**
      * Kept out of the constructor, so data class equality and copy ignore id.
      */
     @PrimaryKey(autoGenerate = true)
     var id: Int = 0
}
