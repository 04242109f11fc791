/*
 * Forwards each log operation straight to the DAO and keeps no state of its own; listing and bulk
 * deletion are both scoped to a single device number.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.DaraLogDao
import com.zenvabex.darabon.data.db.entity.DaraLog

class DaraLogRepository(private val daraLogDao: DaraLogDao) {

    fun insert(daraLog: DaraLog) = daraLogDao.insert(daraLog)

    fun update(daraLog: DaraLog) = daraLogDao.update(daraLog)

    fun deleteDaraLog(daraLog: DaraLog) = daraLogDao.delete(daraLog)

    fun getAllDaraLogs(deviceNumber: String) = daraLogDao.getAllDaraLogs(deviceNumber)

    fun deleteAllLogs(deviceNumber: String) = daraLogDao.deleteAllLogs(deviceNumber)

}
