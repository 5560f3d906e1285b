package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class TimesheetResetLeaveRecordConflictCompletable1(private val date: LocalDate) : Action {
	/**
	 * Wraps resetLeaveRecordConflict so it runs only when the action executes.
	 */
	override fun run() = Timesheet.resetLeaveRecordConflict(date)
}
