/*
 * Rebuilds a leave record from its backup's date, leave type and seconds, taking the seconds
 * unchanged.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup

internal object RollbackLeaveRecordRecordFromBackup : (LeaveRecordBackup) -> LeaveRecord {
	override fun invoke(it: LeaveRecordBackup) = LeaveRecord(it.date, it.leaveTypeId, it.seconds)
}
