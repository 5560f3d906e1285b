/*
 * Falls back from a task record found by task id to a lookup by old task id on the same date, used
 * as a Function that returns a Flowable.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.threeten.bp.LocalDate

internal class TaskRecordOrOldIdFunction(
        private val date: LocalDate, private val taskId: Long) :
        Function<Optional<TaskRecord>, Flowable<Optional<TaskRecord>>> {
    /**
     * A present value is re-emitted once as it is. An empty Optional switches to the DAO's
     * Flowable, queried with this same taskId as the old id.
     */
    override fun apply(taskRecordOptional: Optional<TaskRecord>): Flowable<Optional<TaskRecord>> = if (taskRecordOptional.value != null) {
        Flowable.just(taskRecordOptional)
    } else {
        Timesheet.getTaskRecordDao().getForDateByOldTaskIdFlowable(date, taskId)
    }
}
