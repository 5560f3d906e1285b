/*
 * Handles a result delivered through the Cicerone router, expected to be a Long task id. In
 * editing mode it first writes the id to the task record for the presenter's date on the IO
 * scheduler and publishes it on the main thread once that completes. Otherwise it publishes the id
 * at once. In both cases the listener then unregisters itself.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import ru.terrakok.cicerone.result.ResultListener

class TaskClickResultListener(
    val presenter: TaskRecordPresenter,
    val taskId: Long
) : ResultListener {
    override fun onResult(result: Any?) {
        // The subject must already hold a value or the !! throws, and a result that is not a Long
        // fails the cast.
        if (presenter.isEditingBehaviourSubject.value!!) {
            Timesheet
                .setTaskRecordTaskIdCompletable(presenter.configurator.date, taskId, result as Long)
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe(
                    Action {
                        // Runs only after the record update completes; an error goes to
                        // presenter.onError and leaves the subject unchanged.
                        presenter.taskIdBehaviourSubject.onNext(result)
                        Sync.startIfUploadQueueNotEmpty()
                    },
                    Consumer(presenter.onError)
                )
        } else presenter.taskIdBehaviourSubject.onNext(result as Long)

        // Runs right after the update is subscribed, not after it finishes, and removes the
        // listener registered under code 0.
        Navigation.router.removeResultListener(0)
    }
}
