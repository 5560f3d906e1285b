/*
 * Rollback step that writes a leave record, replacing any stored one.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecord

private object RollbackLeaveRecordInsertOrReplace : (LeaveRecord) -> Unit {
	override fun invoke(it: LeaveRecord) {
		Timesheet.getLeaveRecordDao().insertOrReplace(it)
	}
}
