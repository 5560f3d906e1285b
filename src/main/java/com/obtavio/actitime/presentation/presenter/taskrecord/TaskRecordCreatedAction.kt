/*
 * Runs after a record is created and passes the presenter's saveWorkflowStatusIfNeeded a
 * CloseAfterCreatingCallback bound to this action.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Action

internal class TaskRecordCreatedAction(val presenter: TaskRecordPresenter) : Action {
    override fun run() { presenter.saveWorkflowStatusIfNeeded(CloseAfterCreatingCallback(this)) }
}
