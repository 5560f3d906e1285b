/*
 * Room row of leave seconds booked on one date, tied to a LeaveType, with an optional Conflict.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import org.threeten.bp.LocalDate

/**
 * Keyed by date alone, so there is one row per date; leaveTypeId must reference an existing
 * LeaveType id.
 */
@Entity(
    primaryKeys = ["date"],
    indices = [Index("leaveTypeId")],
    foreignKeys = [ForeignKey(
        entity = LeaveType::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("leaveTypeId"))]
)
data class LeaveRecord(
    val date: LocalDate,
    val leaveTypeId: Long,
    val seconds: Long = 0,
    val conflict: Conflict? = null
) {
    // True for anything under one whole minute: 59 seconds gives true, 60 gives false.
    fun isMinutesEmpty(): Boolean = seconds < 60
}
