/*
 * Row shape for a leave record list entry, which Room fills by matching each column name given in
 * ColumnInfo.
 */
package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.Conflict

/**
 * Only leaveTypeId and isTimerStarted lack defaults, so both must be passed; leaveTypeIconId
 * defaults to 0, not null.
 */
data class LeaveRecordListItem(
  @ColumnInfo(name = "leaveTypeId")
  val leaveTypeId: Long,

  @ColumnInfo(name = "seconds")
  val seconds: Long = 0,

  @ColumnInfo(name = "conflict")
  val conflict: Conflict? = null,

  @ColumnInfo(name = "leaveTypeName")
  val leaveTypeName: String? = null,

  @ColumnInfo(name = "leaveTypeIconId")
  val leaveTypeIconId: Int? = 0,

  @ColumnInfo(name = "unsynchronized")
  val unsynchronized: Boolean = false,

  @ColumnInfo(name = "hasBackup")
  val hasBackup: Boolean = false,

  @ColumnInfo(name = "timerStarted")
  val isTimerStarted: Boolean
)
