/*
 * Passes Pgm writes and queries to a PgmRepository. The list of all pgms is requested once at
 * construction and then reused. Device-scoped and single-pgm lookups go to the repository on every
 * call, either as LiveData or, in getPgmByNumberRuntime, as a direct nullable value.
 */
package com.zenvabex.darabon.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenvabex.darabon.data.db.entity.Pgm
import com.zenvabex.darabon.data.repository.PgmRepository

class PgmViewModel(private val repository: PgmRepository) : ViewModel() {
    private val pgmList = repository.getAllPgms()

    fun insert(pgm: Pgm) {
        repository.insert(pgm)
    }
    fun update(pgm: Pgm) {
        repository.update(pgm)
    }
    fun deletePgm(pgm: Pgm) {
        repository.deletePgm(pgm)
    }
    /**
     * This is a device-wide removal: it is keyed by device number rather than by a Pgm entity.
     */
    fun deleteDevicePgms(deviceNumber: String) {
        repository.deleteDevicePgms(deviceNumber)
    }
    fun getAllPgms(): LiveData<List<Pgm>> {
        return pgmList
    }
    fun getDevicePgms(deviceNumber: String): LiveData<List<Pgm>> {
        return repository.getDevicePgms(deviceNumber)
    }
    /**
     * Passes pgmNumber and deviceNumber to the repository's lookup.
     */
    fun getPgmByNumber(pgmNumber: String, deviceNumber: String): LiveData<Pgm> {
        return repository.getPgmByNumber(pgmNumber, deviceNumber)
    }
    /**
     * Unlike getPgmByNumber, this returns a nullable value directly, so callers check for null
     * instead of observing.
     */
    fun getPgmByNumberRuntime(pgmNumber: String, deviceNumber: String): Pgm? {
        return repository.getPgmByNumberRuntime(pgmNumber, deviceNumber)
    }
}
