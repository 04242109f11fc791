/*
 * Delegates trouble records to the DAO. getAllTroubles returns a result fetched once at
 * construction, while per-device lookups and deletes query the DAO each time.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.TroubleDao
import com.zenvabex.darabon.data.db.entity.Trouble

class TroubleRepository(private val troubleDao: TroubleDao) {

    private val troubleList = troubleDao.getAllTroubles()

    fun insert(trouble: Trouble) = troubleDao.insert(trouble)

    fun update(trouble: Trouble) = troubleDao.update(trouble)

    fun deleteTrouble(trouble: Trouble) = troubleDao.delete(trouble)

    fun getAllTroubles() = troubleList

    fun getDeviceTroubles(deviceNumber: String) = troubleDao.getDeviceTroubles(deviceNumber)

    /**
     * This is scoped by device number alone, unlike deleteTrouble, which passes one given entity.
     */
    fun deleteDeviceTroubles(deviceNumber: String) = troubleDao.deleteDeviceTroubles(deviceNumber)
}
