/*
 * Rebuilds a task record from the backup's date, task id, seconds and comment, tags it with the
 * given non-null conflict, and writes it through insertOrReplace.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup

internal object UploadTaskRecordRestore: (TaskRecordBackup, Conflict) -> Unit {
    override fun invoke(backup: TaskRecordBackup, conflict: Conflict) {
        with(backup) { DB.instance.taskRecordDao.insertOrReplace(TaskRecord(date, taskId, seconds, comment, conflict)) }
    }
}
