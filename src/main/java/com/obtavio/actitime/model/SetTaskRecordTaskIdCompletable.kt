/*
 * Rx Action that, when run, asks Timesheet to move a date's task record from the old task id to
 * the new one.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

internal class SetTaskRecordTaskIdCompletable(
        private val date: LocalDate,
        private val oldTaskId: Long,
        private val newTaskId: Long
) : Action {
    override fun run() {
        Timesheet.setTaskRecordTaskId(date, oldTaskId, newTaskId)
    }
}
