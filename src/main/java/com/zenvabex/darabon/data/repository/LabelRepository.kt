/*
 * Delegates label writes and lookups to the DAO. The full label list is fetched once at
 * construction, and that same result is returned on every getAllLabels call.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.LabelDao
import com.zenvabex.darabon.data.db.entity.Label

class LabelRepository(private val labelDao: LabelDao) {

    private val labelList = labelDao.getAllLabels()

    fun insert(label: Label) = labelDao.insert(label)

    fun update(label: Label) = labelDao.update(label)

    fun deleteLabel(label: Label) = labelDao.delete(label)

    fun getAllLabels() = labelList

    /**
     * The device number, type, row number and locale are passed to the DAO in the same order as
     * they are received here.
     */
    fun getLabel(deviceNumber: String, type: String, rowNumber: String, locale: String) =
        labelDao.getLabel(deviceNumber, type, rowNumber, locale)

}
