/*
 * Fetches the stored backup of a task record by the queue item's date and task id; the result may
 * be null.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskRecordBackup
import com.obtavio.actitime.entities.TaskRecordUploadQueueItem

internal object UploadTaskRecordBackupLookup: (TaskRecordUploadQueueItem) -> TaskRecordBackup? {
    override fun invoke(uploadQueueItem: TaskRecordUploadQueueItem) = with(uploadQueueItem) { DB.instance.taskRecordDao.getBackup(date, taskId) }
}
