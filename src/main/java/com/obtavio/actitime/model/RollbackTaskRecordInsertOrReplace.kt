/*
 * Writes a task record through the task record DAO, replacing any existing one.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord

internal object RollbackTaskRecordInsertOrReplace : Function1<TaskRecord, Unit> {
    override fun invoke(record: TaskRecord) {
        Timesheet.getTaskRecordDao().insertOrReplace(record)
    }
}
