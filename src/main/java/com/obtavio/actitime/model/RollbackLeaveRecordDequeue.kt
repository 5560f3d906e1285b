/*
 * Rollback step that removes the date's leave record from the upload queue.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object RollbackLeaveRecordDequeue : (LocalDate) -> Unit {
	override fun invoke(it: LocalDate) {
		Timesheet.getLeaveRecordDao().dequeueByDate(it)
	}
}
