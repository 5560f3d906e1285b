/*
 * Room data-access object for leave types. It looks them up by id or status, and the active list
 * holds only unarchived NORMAL types ordered by position. Types that are no longer usable are
 * purged once no LeaveRecord references them.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.LeaveType

import io.reactivex.Flowable

@Dao interface LeaveTypeDao: EntityStatusDao<LeaveType>
{

    @Query("select * from LeaveType where id = :id")
    fun getById(id: Long): LeaveType?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplace(entity: LeaveType)


    @Query("select * from LeaveType where archived = 0 and status = 'NORMAL' order by LeaveType.position")
    fun getActiveLeaveTypesFlowable(): Flowable<List<LeaveType>>

    /**
     * Types that any record still points to are kept, so record-to-type joins elsewhere do not
     * lose rows.
     */
    @Query("delete from LeaveType where (status <> 'NORMAL' or archived = 1) and not exists (select * from LeaveRecord where leaveTypeId = LeaveType.id)")
    fun deleteNonNormalOrArchivedLeaveTypesWithoutRecords()

    @Query("select * from LeaveType where status = :status") override abstract fun getByStatus(status: EntityStatus): List<LeaveType>

    /**
     * Room maps the count to a Boolean, true when the id is present.
     */
    @Query("select count(*) from LeaveType where id = :id")
    fun exists(id: Long): Boolean
}
