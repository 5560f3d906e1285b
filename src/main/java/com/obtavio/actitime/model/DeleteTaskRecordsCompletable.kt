/*
 * Rx Action that runs Timesheet.deleteTaskRecords for the stored date and task ids.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class DeleteTaskRecordsCompletable(private val date: LocalDate, private val taskIds: List<Long>) : Action {
	override fun run() = Timesheet.deleteTaskRecords(date, taskIds)
}
