/*
 * Deletes the task record keyed by a pair of date and task id.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackTaskRecordDelete : Function1<Pair<LocalDate, Long>, Unit> {
    override fun invoke(id: Pair<LocalDate, Long>) {
        Timesheet.getTaskRecordDao().delete(id.first, id.second)
    }
}
