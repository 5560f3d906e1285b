/*
 * Clears the conflict on a date's leave record by writing back a copy. Nothing happens when there
 * is no record.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal class ResetLeaveRecordConflictRunnable(private val date: LocalDate) : Runnable {
	override fun run() {
		Timesheet.getLeaveRecordDao().getForDate(date)?.also {
			Timesheet.getLeaveRecordDao().insertOrReplace(it.copy(conflict = null))
		}
	}
}
