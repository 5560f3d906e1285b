/*
 * Rx Action that runs Timesheet.rollbackLeaveRecord for the stored date.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class RollbackLeaveRecordCompletable(private val date: LocalDate) : Action {
	override fun run() = Timesheet.rollbackLeaveRecord(date)
}
