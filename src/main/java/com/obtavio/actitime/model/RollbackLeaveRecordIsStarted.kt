/*
 * Rollback check of whether a timer runs for the date's leave record.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object RollbackLeaveRecordIsStarted : (LocalDate) -> Boolean {
	override fun invoke(it: LocalDate) = Timesheet.isLeaveRecordStarted(it)
}
