package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecord

private object TimesheetRollbackLeaveRecord4 : (LeaveRecord) -> Unit {
	override fun invoke(it: LeaveRecord) {
		// Writes the restored leave record, replacing any existing one through insertOrReplace.
		Timesheet.getLeaveRecordDao().insertOrReplace(it)
	}
}
