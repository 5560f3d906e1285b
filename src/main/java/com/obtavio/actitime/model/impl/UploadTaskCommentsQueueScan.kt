package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.TaskComment
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem
import com.obtavio.actitime.model.TaskCommentNotFoundException
import com.obtavio.actitime.network.TaskCommentBean

// Scans queue of uploads when run.
// Prepares all necessary information for further upload.
internal class UploadTaskCommentsQueueScan(
        private val idsToDelete: MutableList<Long>,
        private val createQueue: MutableList<TaskCommentUploadQueueItem>,
        private val beansToCreate: MutableList<TaskCommentBean>,
        private val modifyQueue: MutableList<TaskCommentUploadQueueItem>,
        private val beansToModify: MutableList<TaskCommentBean>
    ): Runnable {

    /**
     * Fills the five caller-owned lists. createQueue and beansToCreate are always appended
     * together, as are modifyQueue and beansToModify, so each bean shares its queue item's index.
     * A missing comment throws TaskCommentNotFoundException partway, leaving the lists partly
     * filled and earlier duplicates already dequeued.
     */
    override fun run() {
        // Scan upload queue for comments
        val commentIds = HashSet<Long>()
        // Only the first item kept per comment goes on; later items for that comment are dequeued.
        // Comments on local-only tasks are skipped before their id is recorded, so all their items
        // stay queued for a later run.
        for (queueItem in DB.instance.taskCommentDao.getUploadQueue()) {
            // If this is a secondary item for comment which already has an item in queue
            if (commentIds.contains(queueItem.taskCommentId)) {
                // Remove it from queue
                DB.instance.taskCommentDao.dequeue(queueItem)
            } else {
                // Get the comment into which this queue item points
                val comment = DB.instance.taskCommentDao.get(queueItem.taskCommentId) ?: throw TaskCommentNotFoundException(queueItem.taskCommentId)
                // If comment is related to task not yet created on server
                if (Task.isLocalOnly(comment.taskId)) {
                    // We need to skip it
                    continue
                }
                // Remember id of comment which will have an item in for queue
                commentIds.add(queueItem.taskCommentId)
                // Convert comment to bean for upload
                val bean = SyncConverters.taskCommentToBeanEntity(comment)
                // If this a local new comment
                if (TaskComment.isLocalOnly(bean.id)) {
                    // If it is deleted before sending to server
                    if (bean.deleted) {
                        // Dequeue it and do not send to server anything
                        DB.instance.taskCommentDao.dequeue(bean.id)
                        // And remove it from local storage
                        idsToDelete.add(bean.id)
                    } else {
                        // Otherwise remember it to send as a new comment to server
                        createQueue.add(queueItem)
                        // Appended right after createQueue so both lists keep the same index for
                        // each comment.
                        beansToCreate.add(bean)
                    }
                } else { // Otherwise (for comments existed on server) add it into list of changed comments
                    modifyQueue.add(queueItem)
                    beansToModify.add(bean)
                }
            }
        }
    }
}
