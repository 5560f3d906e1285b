/*
 * Post-delete step that calls Timesheet.cutOvertimeIfNeeded for the pair's date and ignores the
 * task id.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteTaskRecordCutOvertimeIfNeeded : (Pair<LocalDate, Long>) -> Unit {
	override fun invoke(it: Pair<LocalDate, Long>) = Timesheet.cutOvertimeIfNeeded(it.first)
}
