/*
 * Reports whether the task record for the pair's date and task id is queued.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteTaskRecordIsQueued : (Pair<LocalDate, Long>) -> Boolean {
	override fun invoke(it: Pair<LocalDate, Long>) = Timesheet.getTaskRecordDao().isQueued(it.first, it.second)
}
