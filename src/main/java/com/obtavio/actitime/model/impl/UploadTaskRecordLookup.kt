/*
 * Fetches the current task record for the queue item's date and task id from the DAO; the result
 * may be null.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordUploadQueueItem

internal object UploadTaskRecordLookup: (TaskRecordUploadQueueItem) -> TaskRecord? {
    override fun invoke(uploadQueueItem: TaskRecordUploadQueueItem) = with(uploadQueueItem) { DB.instance.taskRecordDao.getForDateAndTask(date, taskId) }
}
