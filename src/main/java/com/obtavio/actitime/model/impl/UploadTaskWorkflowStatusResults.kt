package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.network.ModifyResult

// Performs on upload results for modified task workflow statuses.
// Changes conflict status of task.
// It also dequeues item from upload queue, except when conflict is raised for the task.
internal class UploadTaskWorkflowStatusResults(
        private val modifyQueue: List<TaskUploadQueueItem>,
        private val results: List<ModifyResult>
    ): Runnable {

    /**
     * Results are matched by task id; a missing one throws SyncProtocolException after earlier
     * tasks were already updated. Only on success is setTaskStatusFromCreationNotSaved reset to
     * false and the item dequeued. A conflicted task keeps its item for later retry.
     */
    override fun run() {
        // Iterate over tasks sent for modification, in search of one with required id
        for (queueItem in modifyQueue) {
            // Find result for this task
            val result = results.find { it.id == queueItem.taskId } ?: throw SyncProtocolException("No submit result for $queueItem")
            // Convert result code to conflict status
            val conflict = SyncConverters.syncResultCodeToConflict(result.resultCode)
            // Set new or null conflict code to the task
            DB.instance.taskDao.setTaskConflict(result.id, conflict)
            // If result is success (no conflict)
            if (conflict == null) {
                // Mark task status as saved
                DB.instance.taskDao.setTaskStatusFromCreationNotSaved(result.id,false)
                // Dequeue the item from upload queue
                DB.instance.taskDao.dequeue(queueItem)
                // Increment uploads count (for notifications about finished synchronization later)
                Synchronizer.uploadsCount++
            }
        }
    }
}
