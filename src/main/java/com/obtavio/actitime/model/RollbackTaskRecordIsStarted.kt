/*
 * Asks Timesheet whether the timer runs on the task record keyed by this date and task id pair.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackTaskRecordIsStarted : Function1<Pair<LocalDate, Long>, Boolean> {
    override fun invoke(id: Pair<LocalDate, Long>): Boolean {
        return Timesheet.isTaskRecordStarted(id.first, id.second)
    }
}
