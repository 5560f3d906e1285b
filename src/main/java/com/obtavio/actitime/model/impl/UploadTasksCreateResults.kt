package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.network.CreateResult

/**
 * Applies the server results for the created tasks:
 * stores conflicts, replaces the temporary task Ids with the new ones
 * and removes the uploaded items from the queue.
 */
internal class UploadTasksCreateResults(
        private val createQueue: MutableList<TaskUploadQueueItem>,
        private val results: MutableList<CreateResult>
) : Runnable {

    override fun run() {

        for (queueItem in createQueue) {
            // Results are matched by the temporary Id, not by position. A missing result aborts
            // the whole run.
            val result = results.firstOrNull { it.oldId == queueItem.taskId }
                    ?: throw SyncProtocolException("No submit result for $queueItem")

            val conflict = SyncConverters.syncResultCodeToConflict(result.resultCode)

            // Runs before changeTaskId, while the task still has its old Id.
            DB.instance.taskDao.setTaskConflict(result.oldId, conflict)
            if (conflict == null) {
                // Only done on success; a conflicted task keeps its temporary Id, and its comments
                // with it, and stays queued for retry.
                DB.instance.taskDao.changeTaskId(result.oldId, result.newId)
                DB.instance.taskDao.dequeue(queueItem)
                Synchronizer.uploadsCount++

                //Comments linked to the old task Id are relinked to the new Id.
                DB.instance.taskCommentDao.updateTaskIds(result.oldId, result.newId)
            }
        }
    }
}
