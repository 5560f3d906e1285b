/*
 * Builds a bean for the queue item's date and task id with zero seconds and a null fourth
 * argument.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.TaskRecordUploadQueueItem
import com.obtavio.actitime.network.TTRecordBean

internal object UploadTaskRecordNewBean: (TaskRecordUploadQueueItem) -> TTRecordBean {
    override fun invoke(uploadQueueItem: TaskRecordUploadQueueItem) = with(uploadQueueItem) { TTRecordBean(date, taskId, 0, null) }
}
