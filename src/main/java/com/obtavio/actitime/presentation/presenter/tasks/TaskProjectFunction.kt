/*
 * Maps a task emission to a stream of its project. A project id passed to the constructor takes
 * priority; otherwise the task's own project id is used, and that id must be non-null. An absent
 * task yields a single empty Optional.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.model.TasksModel

import io.reactivex.Flowable
import io.reactivex.functions.Function

class TaskProjectFunction(private val projectId: Long?) :
    Function<Optional<Task>, Flowable<Optional<Project>>> {
    override fun apply(task: Optional<Task>): Flowable<Optional<Project>> {
        return task.value?.let {
            val projectId = projectId ?: it.editableFields.projectId!!
            TasksModel.projectById(projectId)
        } ?: Flowable.just(Optional(null))
    }
}
