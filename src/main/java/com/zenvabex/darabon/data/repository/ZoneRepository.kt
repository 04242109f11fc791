/*
 * Forwards zone operations to the DAO without caching anything. Listing and bulk deletion are per
 * device, and a single zone is looked up by name together with device number.
 */
package com.zenvabex.darabon.data.repository

import com.zenvabex.darabon.data.db.dao.ZoneDao
import com.zenvabex.darabon.data.db.entity.Zone

class ZoneRepository(private val zoneDao: ZoneDao) {

    fun insert(zone: Zone) = zoneDao.insert(zone)

    fun update(zone: Zone) = zoneDao.update(zone)

    fun deleteZone(zone: Zone) = zoneDao.delete(zone)

    fun getAllZones(deviceNumber: String) = zoneDao.getAllZones(deviceNumber)

    fun deleteDeviceZones(deviceNumber: String) = zoneDao.deleteDeviceZones(deviceNumber)

    fun getZoneByNumber(zoneName: String, deviceNumber: String) = zoneDao.getZoneByNumber(zoneName, deviceNumber)

}
