/*
 * Rx Action that runs Timesheet.resetTaskRecordConflict for the stored date and task id.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class ResetTaskRecordConflictCompletable(private val date: LocalDate, private val taskId: Long) : Action {
	override fun run() = Timesheet.resetTaskRecordConflict(date, taskId)
}
