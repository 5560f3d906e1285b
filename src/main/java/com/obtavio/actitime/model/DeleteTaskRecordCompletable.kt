/*
 * Rx Action that runs Timesheet.deleteTaskRecord for the stored date and task id.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class DeleteTaskRecordCompletable(private val date: LocalDate, private val taskId: Long) : Action {
	override fun run() = Timesheet.deleteTaskRecord(date, taskId)
}
