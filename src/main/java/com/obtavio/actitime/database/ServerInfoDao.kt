/*
 * Reads and writes the ServerInfo table. get returns null when the table is empty, getFlowable
 * emits nothing until a row exists, and insertOrReplace overwrites on key conflict.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.ServerInfo

import io.reactivex.Flowable

@Dao
interface ServerInfoDao {

    @Query("select * from ServerInfo")
    fun get(): ServerInfo?

    @Query("select * from ServerInfo")
    fun getFlowable(): Flowable<ServerInfo>

    @Insert(onConflict = REPLACE)
    fun insertOrReplace(entity: ServerInfo)

}
