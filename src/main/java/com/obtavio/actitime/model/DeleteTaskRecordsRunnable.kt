/*
 * Deletes each listed task's record for one date, with one deleteTaskRecord call per id.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private class DeleteTaskRecordsRunnable(private val taskIds: List<Number>, private val date: LocalDate) : Runnable {
	override fun run() = taskIds.forEach { Timesheet.deleteTaskRecord(date, it.toLong()) }
}
