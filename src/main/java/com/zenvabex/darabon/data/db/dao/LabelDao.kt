/*
 * Room DAO for label_table: single-row insert, update and delete, an observable list of every
 * label, and a blocking lookup of one label.
 */
package com.zenvabex.darabon.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.zenvabex.darabon.data.db.entity.Label

@Dao
interface LabelDao {

    @Insert
    fun insert(label: Label)

    @Update
    fun update(label: Label)

    @Delete
    fun delete(label: Label)

    @Query("SELECT * FROM label_table ")
    fun getAllLabels(): LiveData<List<Label>>

    /**
     * All four columns must match: the parent device, type, row number and locale.
     */
    @Query("SELECT * FROM label_table WHERE " +
            "(parentDeviceNumber = :deviceNumber " +
            "AND type = :type " +
            "AND rowNumber = :rowNumber " +
            "AND locale = :locale)")
    /**
     * Blocking call that returns null when no label matches all four values.
     */
    fun getLabel(
        deviceNumber: String,
        type: String,
        rowNumber: String,
        locale: String ): Label?
}
