/*
 * Forwards Pgm operations to the DAO. The full list is read once at construction and reused, while
 * the per-device queries and deletes go to the DAO on every call.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.PgmDao
import com.zenvabex.darabon.data.db.entity.Pgm

class PgmRepository(private val pgmDao: PgmDao) {

    /**
     * This is kept for the repository's lifetime, and getAllPgms returns this object rather than
     * querying again.
     */
    private val pgmList = pgmDao.getAllPgms()

    fun insert(pgm: Pgm) = pgmDao.insert(pgm)

    fun update(pgm: Pgm) = pgmDao.update(pgm)

    fun deletePgm(pgm: Pgm) = pgmDao.delete(pgm)

    fun getAllPgms() = pgmList

    fun getDevicePgms(deviceNumber: String) = pgmDao.getDevicePgms(deviceNumber)

    fun deleteDevicePgms(deviceNumber: String) = pgmDao.deleteDevicePgms(deviceNumber)

    fun getPgmByNumber(pgmNumber: String, deviceNumber: String) =
        pgmDao.getPgmByNumber(pgmNumber, deviceNumber)

    fun getPgmByNumberRuntime(pgmNumber: String, deviceNumber: String) =
        pgmDao.getPgmByNumberRuntime(pgmNumber, deviceNumber)
}
