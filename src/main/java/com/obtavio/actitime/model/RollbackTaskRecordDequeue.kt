/*
 * Removes the task record keyed by a date and task id pair from the queue.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackTaskRecordDequeue : Function1<Pair<LocalDate, Long>, Unit> {
    override fun invoke(id: Pair<LocalDate, Long>) {
        Timesheet.getTaskRecordDao().dequeueByDateAndTaskId(id.first, id.second)
    }
}
