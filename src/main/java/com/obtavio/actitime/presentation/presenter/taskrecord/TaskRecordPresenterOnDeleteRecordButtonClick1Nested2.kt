package com.obtavio.actitime.presentation.presenter.taskrecord

internal class TaskRecordPresenterOnDeleteRecordButtonClick1Nested2(private val outer: TaskRecordPresenterOnDeleteRecordButtonClick1) : () -> Unit {
    override fun invoke() {
        // Dismissal hides the dialog and disposes deletingTaskRecordDisposable if it is set.
        outer.presenter.viewState.setDeletingDialogVisibility(false)
        outer.presenter.deletingTaskRecordDisposable?.dispose()
    }
}
