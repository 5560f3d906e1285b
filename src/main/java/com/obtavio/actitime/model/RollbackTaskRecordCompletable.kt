/*
 * Rx Action that, when run, asks Timesheet to roll back the task record for its date and task id.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

internal class RollbackTaskRecordCompletable(private val date: LocalDate, private val taskId: Long) : Action {
    override fun run() {
        Timesheet.rollbackTaskRecord(date, taskId)
    }
}
