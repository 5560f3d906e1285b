/*
 * Rx Action that, when run, hands a date, task id and whole minutes to
 * Timesheet.setTaskRecordMinutes.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

internal class SetTaskRecordMinutesCompletable(
        private val date: LocalDate,
        private val taskId: Long,
        private val minutes: Int
) : Action {
    override fun run() {
        Timesheet.setTaskRecordMinutes(date, taskId, minutes)
    }
}
