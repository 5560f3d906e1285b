/*
 * Queues the task record keyed by the pair's date and task id for upload.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteTaskRecordEnqueue : (Pair<LocalDate, Long>) -> Unit {
	override fun invoke(it: Pair<LocalDate, Long>) {
		Timesheet.getTaskRecordDao().enqueue(it.first, it.second)
	}
}
