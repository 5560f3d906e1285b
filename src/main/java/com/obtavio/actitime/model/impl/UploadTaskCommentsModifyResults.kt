package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.network.ModifyResult

// Performs on upload results for modified task comments.
// Changes conflict status of comment.
// It also dequeues item from upload queue, except when conflict is raised for the comment.
internal class UploadTaskCommentsModifyResults(
        private val modifyQueue: List<TaskCommentUploadQueueItem>,
        private val results: List<ModifyResult>
    ): Runnable {

    /**
     * Results are matched by server id. A queued item without a result throws
     * SyncProtocolException after earlier items were already written. A null conflict is stored
     * too, then the item is dequeued; a conflicted item stays queued for retry.
     */
    override fun run() {
        // Iterate over task comments sent for modification, in search of one with required id
        for (queueItem in modifyQueue) {
            // Find result for this task comment
            val result = results.find { it.id == queueItem.taskCommentId } ?: throw SyncProtocolException("No submit result for $queueItem")
            // Convert result code to conflict status
            val conflict = SyncConverters.syncResultCodeToConflict(result.resultCode)
            // Set new or null conflict code to TaskComment
            DB.instance.taskCommentDao.setTaskCommentConflict(result.id, conflict)
            // If result is success (no conflict)
            if (conflict == null) {
                // Dequeue the item from upload queue
                DB.instance.taskCommentDao.dequeue(queueItem)
                // Increment uploads count (for notifications about finished synchronization later)
                Synchronizer.uploadsCount++
            }
        }
    }
}
