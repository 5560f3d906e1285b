/*
 * Checks each queued task modification against the server result with the same task Id, using the
 * first match only. The task's conflict state is always written from that result, but only a
 * conflict-free item is dequeued and added to Synchronizer.uploadsCount.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.network.ModifyResult

/**
 * Applies the server results for the modified tasks:
 * stores conflicts and removes the uploaded items from the queue.
 */
internal class UploadTasksModifyResults(
        private val modifyQueue: MutableList<TaskUploadQueueItem>,
        private val results: MutableList<ModifyResult>
) : Runnable {

    override fun run() {

        for (queueItem in modifyQueue) {
            // A missing result throws and stops the loop, so queue items after it are not
            // processed.
            val result = results.firstOrNull { it.id == queueItem.taskId }
                    ?: throw SyncProtocolException("No submit result for $queueItem")

            val conflict = SyncConverters.syncResultCodeToConflict(result.resultCode)

            DB.instance.taskDao.setTaskConflict(result.id, conflict)
            // A conflicted item keeps its queue entry and is not counted as uploaded.
            if (conflict == null) {
                DB.instance.taskDao.dequeue(queueItem)
                Synchronizer.uploadsCount++
            }
        }
    }
}
