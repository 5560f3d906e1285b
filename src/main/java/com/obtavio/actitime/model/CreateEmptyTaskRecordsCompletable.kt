/*
 * Rx Action that runs Timesheet.createEmptyTaskRecords for the stored date and task ids.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action

import org.threeten.bp.LocalDate

private class CreateEmptyTaskRecordsCompletable(
        private val date: LocalDate,
        private val taskIds: List<Long>
): Action {
    override fun run() {
        Timesheet.createEmptyTaskRecords(date, taskIds)
    }
}
