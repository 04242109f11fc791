/*
 * Room database with seven entity tables at schema version 1 and one DAO per table. It is a lazily
 * built, process-wide singleton: getInstance creates it on first use, and destroyInstance closes
 * it and clears the field so the next call builds a fresh one. Main-thread queries are allowed, so
 * the DAOs' blocking methods can run on the UI thread.
 */
package com.zenvabex.darabon.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.zenvabex.darabon.data.db.dao.DaraLogDao
import com.zenvabex.darabon.data.db.dao.DeviceDao
import com.zenvabex.darabon.data.db.dao.LabelDao
import com.zenvabex.darabon.data.db.dao.PartitionDao
import com.zenvabex.darabon.data.db.dao.PgmDao
import com.zenvabex.darabon.data.db.dao.TroubleDao
import com.zenvabex.darabon.data.db.dao.ZoneDao
import com.zenvabex.darabon.data.db.entity.DaraLog
import com.zenvabex.darabon.data.db.entity.Device
import com.zenvabex.darabon.data.db.entity.Label
import com.zenvabex.darabon.data.db.entity.Partition
import com.zenvabex.darabon.data.db.entity.Pgm
import com.zenvabex.darabon.data.db.entity.Trouble
import com.zenvabex.darabon.data.db.entity.Zone

/**
 * Room compares the stored schema with this version, so changing any listed entity means raising
 * it.
 */
@Database(entities = [
    Device::class,
    Zone::class,
    Pgm::class,
    DaraLog::class,
    Partition::class,
    Trouble::class,
    Label::class],
    version = 1
)
abstract class DaraDatabase : RoomDatabase() {

    abstract fun deviceDao(): DeviceDao
    abstract fun zoneDao(): ZoneDao
    abstract fun pgmDao(): PgmDao
    abstract fun daraLogDao(): DaraLogDao
    abstract fun partitionDao(): PartitionDao
    abstract fun troubleDao(): TroubleDao
    abstract fun labelDao(): LabelDao

    companion object {
        /**
         * Volatile makes a built instance visible to other threads, which the unlocked first null
         * check in getInstance needs.
         */
        @Volatile
        private var instance: DaraDatabase? = null
        fun getInstance(context: Context): DaraDatabase {
            // The outer check skips locking once built; the inner check stops a second build when
            // two threads both saw null.
            if (instance == null) {
                synchronized(DaraDatabase::class){
                    // Uses the application context so the singleton does not hold on to the
                    // caller's Activity; the file name is dara_db.
                    if (instance == null) instance = Room.databaseBuilder(
                        context.applicationContext,
                        DaraDatabase::class.java,
                        "dara_db")
                        .allowMainThreadQueries() // allows execution on main thread
                        .build()
                }
            }
            // Non-null here because the field was either already set or was just built inside the
            // lock.
            return instance!!
        }

        /**
         * Closes the database; the next getInstance call builds a new instance.
         */
        fun destroyInstance() {
            instance?.close()
            instance=null
        }



    }

}
