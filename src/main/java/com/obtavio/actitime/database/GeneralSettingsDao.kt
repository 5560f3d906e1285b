/*
 * Room access to the GeneralSettings table, read once or as a stream. Inserts replace any row with
 * the same key.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.GeneralSettings

import io.reactivex.Flowable

@Dao
interface GeneralSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(entity: GeneralSettings)

    /**
     * The query has no filter, so it returns the first row found, or null when the table is empty.
     */
    @Query("select * from GeneralSettings")
    fun get(): GeneralSettings?

    @Query("select * from GeneralSettings")
    fun getFlowable(): Flowable<GeneralSettings>

}
