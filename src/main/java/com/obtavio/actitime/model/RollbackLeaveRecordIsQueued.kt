/*
 * Rollback check of whether the date's leave record is queued.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object RollbackLeaveRecordIsQueued : (LocalDate) -> Boolean {
	override fun invoke(it: LocalDate) = Timesheet.getLeaveRecordDao().isQueued(it)
}
