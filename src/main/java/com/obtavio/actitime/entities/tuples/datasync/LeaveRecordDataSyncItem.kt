/*
 * Carries one leave row from a Room query, with each property filled from the column its
 * ColumnInfo names.
 */
package com.obtavio.actitime.entities.tuples.datasync

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.Conflict
import org.threeten.bp.LocalDate

/**
 * When built directly, seconds and leaveTypeIconId default to 0 and leaveTypeName to null;
 * conflict and hasBackup implement TimeRecordDataSyncItem.
 */
data class LeaveRecordDataSyncItem(
    @ColumnInfo(name = "leave_type_id")
    val leaveTypeId: Long,
    @ColumnInfo(name = "date")
    val date: LocalDate,
    @ColumnInfo(name = "seconds")
    val seconds: Long = 0,
    @ColumnInfo(name = "leave_type_name")
    val leaveTypeName: String? = null,
    @ColumnInfo(name = "leave_type_icon_id")
    val leaveTypeIconId: Int? = 0,
    @ColumnInfo(name = "conflict")
    override val conflict: Conflict?,
    @ColumnInfo(name = "has_backup")
    override val hasBackup: Boolean
) : TimeRecordDataSyncItem
