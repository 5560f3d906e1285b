/*
 * Turns a task stream into the stream of that task's project, emitting an empty Optional when
 * there is no task.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.model.TasksModel
import io.reactivex.Flowable
import io.reactivex.functions.Function

/** maps a task to the flowable of its project in {EditTaskPresenter.projectFlowable} */
internal object TaskOwnProjectFunction : Function<Optional<Task>, Flowable<Optional<Project>>> {
    /**
     * A present task needs non-null editableFields and projectId; if either is null, the !! throws
     * here.
     */
    override fun apply(taskOptional: Optional<Task>): Flowable<Optional<Project>> { return if (taskOptional.value != null) TasksModel.projectById(taskOptional.value!!.editableFields!!.projectId!!) else Flowable.just(Optional<Project>(null)) }
}
