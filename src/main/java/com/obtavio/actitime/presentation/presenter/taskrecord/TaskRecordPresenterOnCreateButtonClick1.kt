package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Action

internal class TaskRecordPresenterOnCreateButtonClick1(val presenter: TaskRecordPresenter) : Action {
    /**
     * Closing is deferred to saveWorkflowStatusIfNeeded, which receives the close-and-sync
     * callback.
     */
    override fun run() { presenter.saveWorkflowStatusIfNeeded(TaskRecordPresenterOnCreateButtonClick1Nested1(this)) }
}
