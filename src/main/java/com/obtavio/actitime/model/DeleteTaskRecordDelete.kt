/*
 * Deletes the task record keyed by the pair's date and task id through the DAO.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteTaskRecordDelete : (Pair<LocalDate, Long>) -> Unit {
	override fun invoke(it: Pair<LocalDate, Long>) {
		Timesheet.getTaskRecordDao().delete(it.first, it.second)
	}
}
