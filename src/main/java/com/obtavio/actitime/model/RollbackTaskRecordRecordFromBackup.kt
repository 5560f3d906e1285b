/*
 * Builds a new TaskRecord from a backup, copying its date, task id, seconds and comment.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup

internal object RollbackTaskRecordRecordFromBackup : Function1<TaskRecordBackup, TaskRecord> {
    override fun invoke(backup: TaskRecordBackup): TaskRecord {
        return TaskRecord(backup.date, backup.taskId, backup.seconds, backup.comment)
    }
}
