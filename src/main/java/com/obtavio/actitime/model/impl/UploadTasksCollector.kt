package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.network.TaskBean

/**
 * Obtains a list of Tasks to be uploaded to the server,
 * and converts them to TaskBean.
 * These data are stored into the provided lists and consumed by UploadTasks method
 */
internal class UploadTasksCollector(
        private val createQueue: MutableList<TaskUploadQueueItem>, private val beansToCreate: MutableList<TaskBean>,
        private val modifyQueue: MutableList<TaskUploadQueueItem>, private val beansToModify: MutableList<TaskBean>
) : Runnable {

    override fun run() {

        // Holds task Ids already collected in this run, so only the first queue item per task is
        // uploaded.
        val done = HashSet<Long>()

        for (queueItem: TaskUploadQueueItem in DB.instance.taskDao.getTasksModifiedExceptStatusesQueueItems()) {

            if (done.contains(queueItem.taskId)) {
                //The task is already collected, so the duplicate queue item is dropped.
                DB.instance.taskDao.dequeue(queueItem)

            } else {
                done.add(queueItem.taskId)

                // Throws if a queued task no longer exists in the database.
                val task = DB.instance.taskDao.getById(queueItem.taskId)!!
                val bean = SyncConverters.taskToBean(task, DB.instance.workflowStatusDao.getByTaskId(task.id))
                // A negative Id marks a task the server doesn't know yet, so it goes to the create
                // lists.
                if (bean.id < 0) {
                    // Each queue item and its bean are added together, keeping the paired lists
                    // index-aligned.
                    createQueue.add(queueItem)
                    beansToCreate.add(bean)
                } else {
                    modifyQueue.add(queueItem)
                    beansToModify.add(bean)
                }
            }
        }
    }
}
