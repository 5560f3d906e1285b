package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.network.CreateResult

// Performs on upload results for new task comments prepared for creation on server.
// Changes conflict status of comment, or a new id that have been assigned to the comment.
// It also dequeues item from upload queue, giving the only exception when conflict is raised for the comment.
// In this case we still have our data in upload queue and will try to upload them later, after conflict resolution.
internal class UploadTaskCommentsCreateResults(
        private val createQueue: List<TaskCommentUploadQueueItem>,
        private val results: List<CreateResult>
    ): Runnable {

    /**
     * Each sent comment must have a result matched by its old local id, otherwise
     * SyncProtocolException stops the loop with earlier items already written. The conflict is
     * stored under the old id, so it must precede changeTaskCommentId. On conflict the comment
     * keeps its local id and its queue item.
     */
    override fun run() {
        // Iterate over task comments sent for creation, in search of one with required id
        for (queueItem in createQueue) {
            // Find result for this task comment
            val result = results.find { it.oldId == queueItem.taskCommentId } ?: throw SyncProtocolException("No submit result for $queueItem")
            // Convert result code to conflict status
            val conflict = SyncConverters.syncResultCodeToConflict(result.resultCode)
            // Set new or null conflict code to TaskComment which have old client id
            DB.instance.taskCommentDao.setTaskCommentConflict(result.oldId, conflict)
            // If result is success (no conflict)
            if (conflict == null) {
                // Change old client id to new serverId received in result of request.
                DB.instance.taskCommentDao.changeTaskCommentId(result.oldId, result.newId)
                // Dequeue the item from upload queue
                DB.instance.taskCommentDao.dequeue(queueItem)
                // Increment uploads count (for notifications about finished synchronization later)
                Synchronizer.uploadsCount++
            }
        }
    }
}
