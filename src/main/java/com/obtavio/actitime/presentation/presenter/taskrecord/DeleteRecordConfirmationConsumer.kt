/*
 * Shows the presenter's deleting dialog for the received task id, with confirm and dismiss
 * callbacks that refer back to this consumer.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Consumer

internal class DeleteRecordConfirmationConsumer(val presenter: TaskRecordPresenter) : Consumer<Long> {
    override fun accept(taskId: Long) {
        presenter.viewState.setDeletingDialogVisibility(true, DeleteRecordConfirmedCallback(this, taskId), DeleteRecordDismissedCallback(this))
    }
}
