/*
 * Receives the project chosen for a task on the edit screen. When an existing task is being
 * edited, it saves the new project on an IO thread and passes the outcome, on the main thread, to
 * ProjectSelectionErrorHandler or ProjectSelectionCompletion. In either case it rebuilds the
 * presenter's task-and-project and customer subscriptions for the new id, then removes itself from
 * the router.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.navigation.Navigation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import ru.terrakok.cicerone.result.ResultListener

class SelectProjectResultListener
constructor(val presenter: EditTaskPresenter, val task: Task) : ResultListener {

    override fun onResult(data: Any?) {
        // The result must be a non-null Long project id; any other value makes this cast throw.
        val projectId = data as Long
        if (presenter.mConfigurator.isEditing)
            TasksModel.updateTaskProject(task.id, projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = ProjectSelectionErrorHandler(this),
                    onComplete = ProjectSelectionCompletion(this)
                )
        presenter.recreateTaskAndProjectDisposable(projectId = projectId)
        TasksModel.projectById(projectId)
            .subscribeOn(Schedulers.io())
            .also {
                presenter.mCustomerDisposable?.dispose()
                presenter.recreateCustomerDisposable(projectFlowable = it)
            }
        Navigation.router.removeResultListener(0)
    }
}
