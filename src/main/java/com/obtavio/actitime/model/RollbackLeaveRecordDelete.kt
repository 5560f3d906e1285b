/*
 * Rollback step that deletes the leave record for the given date.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object RollbackLeaveRecordDelete : (LocalDate) -> Unit {
	override fun invoke(it: LocalDate) {
		Timesheet.getLeaveRecordDao().delete(it)
	}
}
