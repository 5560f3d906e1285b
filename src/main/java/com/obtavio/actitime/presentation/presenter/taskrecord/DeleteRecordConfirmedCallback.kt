/*
 * Deletes the presenter's task record for its configured date on the IO scheduler, then on the
 * main thread closes the screen and starts sync if the upload queue has entries.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO

import io.reactivex.rxkotlin.subscribeBy

internal class DeleteRecordConfirmedCallback(private val outer: DeleteRecordConfirmationConsumer, private val taskId: Long) : () -> Unit {
    override fun invoke() {
        // The subscription joins the presenter's composite disposable; on error the presenter's
        // onError handles it and the screen stays open.
        outer.presenter.compositeDisposable.add(Timesheet.deleteTaskRecordCompletable(outer.presenter.configurator.date, taskId).subscribeOnIO().observeOnMainThread().subscribeBy(onError = outer.presenter.onError, onComplete = {
            outer.presenter.viewState.finish()
            Sync.startIfUploadQueueNotEmpty()
        }))
    }
}
