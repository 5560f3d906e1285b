/*
 * Clears the conflict on a date's overtime record by writing back a copy. Nothing happens when
 * there is no record.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal class ResetOvertimeConflictRunnable(private val date: LocalDate) : Runnable {
	override fun run() {
		Timesheet.getOvertimeRecordDao().getForDate(date)?.also {
			Timesheet.getOvertimeRecordDao().insertOrReplace(it.copy(conflict = null))
		}
	}
}
