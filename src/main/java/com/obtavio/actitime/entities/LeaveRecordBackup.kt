/*
 * Room row with LeaveRecord's date key and LeaveType foreign key, but with no conflict field and
 * no default for seconds.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import org.threeten.bp.LocalDate

@Entity(
    primaryKeys = ["date"],
    indices = [Index("leaveTypeId")],
    foreignKeys = [ForeignKey(
        entity = LeaveType::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("leaveTypeId"))]
)
/**
 * The date key allows at most one row per date.
 */
data class LeaveRecordBackup(
    val date: LocalDate,
    val leaveTypeId: Long,
    val seconds: Long
)
