/*
 * Returns the first submit result whose date and task id both match the queue item, or null when
 * no result matches.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.TaskRecordUploadQueueItem
import com.obtavio.actitime.network.TTSubmitResult

internal object UploadTaskRecordFindResult: (TaskRecordUploadQueueItem, List<TTSubmitResult>) -> TTSubmitResult? {
    override fun invoke(uploadQueueItem: TaskRecordUploadQueueItem, submitResults: List<TTSubmitResult>) = submitResults.find { it.date == uploadQueueItem.date && it.taskId == uploadQueueItem.taskId }
}
