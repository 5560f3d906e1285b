/*
 * Asks the task record DAO whether the record keyed by a date and task id pair is queued.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackTaskRecordIsQueued : Function1<Pair<LocalDate, Long>, Boolean> {
    override fun invoke(id: Pair<LocalDate, Long>): Boolean {
        return Timesheet.getTaskRecordDao().isQueued(id.first, id.second)
    }
}
