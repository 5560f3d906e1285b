/*
 * Connects the shared exit alert to the task record presenter.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ExitAlertHelper
import com.obtavio.actitime.presentation.view.ExitAlertView

class TaskRecordExitAlertHelper(
    private val presenter: TaskRecordPresenter,
    view: ExitAlertView
) : ExitAlertHelper(view) {

    /**
     * Submitting runs the same path as a click on the create button.
     */
    override fun submitChanges() {
        presenter.onCreateButtonClick()
    }

    override fun discardChanges() {
        // Sending the result and closing the view run only inside the callback, so both wait until
        // the workflow-status step calls back.
        presenter.saveWorkflowStatusIfNeeded {
            // result code handed back to the previous screen together with the record date
            Navigation.router.sendResult(
                3,
                presenter.configurator.date
            )
            presenter.viewState.finish()
        }
    }
}
