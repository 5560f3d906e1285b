/*
 * When the delete dialog is dismissed, hides it and disposes the pending deletion subscription, if
 * one exists.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

internal class DeleteRecordDismissedCallback(private val outer: DeleteRecordConfirmationConsumer) : () -> Unit {
    override fun invoke() {
        outer.presenter.viewState.setDeletingDialogVisibility(false)
        outer.presenter.deletingTaskRecordDisposable?.dispose()
    }
}
