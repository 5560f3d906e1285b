/*
 * Rx Action that runs Timesheet.resetOvertimeConflict for the stored date.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class ResetOvertimeConflictCompletable(private val date: LocalDate) : Action {
	override fun run() = Timesheet.resetOvertimeConflict(date)
}
