/*
 * Clears the conflict on a task record by writing back a copy. A missing record is skipped, and
 * nothing is queued.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal class ResetTaskRecordConflictRunnable(private val date: LocalDate, private val taskId: Long) : Runnable {
	override fun run() {
		Timesheet.getTaskRecordDao().getForDateAndTask(date, taskId)?.also {
			Timesheet.getTaskRecordDao().insertOrReplace(it.copy(conflict = null))
		}
	}
}
