/*
 * Creates a placeholder task and starts timing it on the given date, then returns the new task's
 * id through a Single. In one transaction it builds a Task with UNDEFINED status, the default
 * workflow status and empty text fields, and inserts it. It then creates a zero-second task record
 * with an empty comment for that task and starts its timer.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.EditableTaskFields
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Task
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import org.threeten.bp.LocalDate

internal class StartTimerForNewTaskSubscriber(val date: LocalDate) :
        SingleOnSubscribe<Long> {
    override fun subscribe(emitter: SingleEmitter<Long>) {
        var taskId: Long? = null
        Timesheet.getDb().runInTransaction {
            // The id is one less than the value returned by getLowestIdOrOldIdOrZero. For example,
            // a result of -3 gives -4, and 0 gives -1.
            val task = Task(Timesheet.getDb().taskDao.getLowestIdOrOldIdOrZero() -
                            1L, EntityStatus.UNDEFINED, Timesheet.now(),
                            null, EditableTaskFields(null, null, "", null, null, "",
                                                     Timesheet.getDb().workflowStatusDao.getDefault().id),
                            null,
                            Timesheet.getDb().taskDao.getLargestUndefinedTaskNumberOrZero() + 1, true, null)
            Timesheet.getDb().taskDao.insertOrReplace(task)
            Timesheet.createTaskRecord(date, task.id, 0L, "")
            Timesheet.startTimerForTaskRecord(date, task.id)
            taskId = task.id
        }
        emitter.onSuccess(taskId!!)
    }
}
