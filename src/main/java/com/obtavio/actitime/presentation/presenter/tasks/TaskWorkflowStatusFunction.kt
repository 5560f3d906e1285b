/*
 * Maps a task emission to a stream of its workflow status, looked up by the task's status id, with
 * a fallback to the default status when the task or that id is absent.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.model.TasksModel

import io.reactivex.Flowable
import io.reactivex.functions.Function

object TaskWorkflowStatusFunction : Function<Optional<Task>, Flowable<WorkflowStatus>> {
    override fun apply(task: Optional<Task>): Flowable<WorkflowStatus> {
        return task.value?.editableFields?.workflowStatusId?.let {
            TasksModel.workflowStatusById(it)
        } ?: TasksModel.defaultWorkflowStatus()
    }
}
