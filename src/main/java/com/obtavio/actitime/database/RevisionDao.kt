/*
 * Keeps one Long value per Revision.Type. isEmpty reports whether any revision is stored, and
 * insertOrReplace overwrites a revision with the same key.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Revision

@Dao
interface RevisionDao {

    @Query("select * from Revision")
    fun getAll(): List<Revision>

    @Query("select value from Revision where type = :type")
    fun getValueForType(type: Revision.Type): Long

    @Query("select count(*) = 0 from Revision")
    fun isEmpty(): Boolean

    @Insert(onConflict = REPLACE)
    fun insertOrReplace(entity: Revision)

}
