/*
 * Moves a date's task record to another task by deleting it and recreating it with the same
 * seconds and comment.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.WorkflowStatus
import org.threeten.bp.LocalDate

internal class SetTaskRecordTaskIdRunnable(
        private val date: LocalDate,
        private val oldTaskId: Long,
        private val newTaskId: Long
) : Runnable {
    override fun run() {
        val started: Boolean = Timesheet.isTaskRecordStarted(date, oldTaskId)
        if (started)
            Timesheet.stopTimer()

        // The record is read before the delete below so its seconds and comment can be copied, and
        // a missing record throws.
        val record: TaskRecord = Timesheet.getTaskRecordDao().getForDateAndTask(date, oldTaskId)
                ?: throw Timesheet.TaskRecordNotFoundException()
        Timesheet.deleteTaskRecord(date, oldTaskId)
        Timesheet.createTaskRecord(date, newTaskId, record.seconds, record.comment)
        val workflowStatus: WorkflowStatus = DB.instance.workflowStatusDao.getByTaskId(newTaskId)
        // The timer restarts only if the old record was running and the new task is not completed.
        if (started && !workflowStatus.isCompleted)
            Timesheet.startTimerForTaskRecord(date, newTaskId)
    }
}
