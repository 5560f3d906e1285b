/*
 * Runs once a task's project update completes, clearing certain project conflicts and then
 * starting sync when uploads are queued.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel

import io.reactivex.schedulers.Schedulers

import kotlin.Unit

class ProjectSelectionCompletion
constructor(private val listener: SelectProjectResultListener) : () -> Unit {

    override fun invoke() {
        if ((listener.presenter.mConflict == Conflict.PROJECT_DOES_NOT_EXIST)
            || (listener.presenter.mConflict == Conflict.PROJECT_ARCHIVED)
            || (listener.presenter.mConflict == Conflict.ACCESS_DENIED)
        )
            // Runs without waiting on an IO thread; only these three project-related conflicts are
            // reset, while any other conflict stays on the task.
            TasksModel.resetTaskConflictCompletable(taskId = listener.task.id)
                .subscribeOn(Schedulers.io())
                .subscribe()
        Sync.startIfUploadQueueNotEmpty()
    }
}
