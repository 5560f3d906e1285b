/*
 * Closes the task record screen when the record-removed alert is confirmed.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

internal class RecordRemovedAlertOkCallback(private val outer: TaskRecordErrorHandler) : () -> Unit {
    override fun invoke() {
        outer.presenter.viewState.finish()
    }
}
