/*
 * Rx Action that runs Timesheet.deleteLeaveRecord for the stored date.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action

import org.threeten.bp.LocalDate

private class DeleteLeaveRecordCompletable(
        private val date: LocalDate
): Action {
    override fun run() {
        Timesheet.deleteLeaveRecord(date)
    }
}
