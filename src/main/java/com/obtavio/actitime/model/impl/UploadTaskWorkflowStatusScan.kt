package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskUploadQueueItem

internal class UploadTaskWorkflowStatusScan(
        private val completed: Boolean,
        private val taskStatusIdsMap: MutableMap<Long, Long>,
        private val modifyQueue: MutableList<TaskUploadQueueItem>
    ): Runnable {

    /**
     * Only the first queue item per task is used; later ones are dequeued. The task must exist, or
     * !! throws. A task with a null workflowStatusId is still recorded, so its item is neither
     * sent nor dequeued and all its duplicates are removed.
     */
    override fun run() {
        // Scan upload queue for tasks with modified workflowStatusId
        val taskIds = HashSet<Long>()
        // completed is passed straight to the DAO query that selects the queue items.
        for (queueItem in DB.instance.taskDao.getTasksWithModifiedStatusesQueueItems(completed)) {
            // If this item for task which have status changes in queue
            if (taskIds.contains(queueItem.taskId)) {
                // Remove it
                DB.instance.taskDao.dequeue(queueItem)
            } else {
                // Remember id of task
                taskIds.add(queueItem.taskId)
                // Get the task into which this queue item points
                val task = DB.instance.taskDao.getById(queueItem.taskId)!!
                // Get workflowStatusId from EditableFields of task
                val workflowStatus = task.editableFields.workflowStatusId
                // If this task has workflowStatusId
                if (workflowStatus != null) {
                    // Remember workflowStatusId of the task
                    taskStatusIdsMap[task.id] = workflowStatus
                    // Add the item into list of modified statuses
                    modifyQueue.add(queueItem)
                }
            }
        }
    }
}
