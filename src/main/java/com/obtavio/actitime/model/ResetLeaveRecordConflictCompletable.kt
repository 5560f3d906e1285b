/*
 * Rx Action that runs Timesheet.resetLeaveRecordConflict for the stored date.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class ResetLeaveRecordConflictCompletable(private val date: LocalDate) : Action {
	override fun run() = Timesheet.resetLeaveRecordConflict(date)
}
