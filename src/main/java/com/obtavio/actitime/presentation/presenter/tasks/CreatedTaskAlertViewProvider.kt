/*
 * Hands out the presenter's view state lazily: each invoke reads it afresh instead of capturing it
 * at construction.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.presentation.view.tasks.EditTaskView

/** reference to {EditTaskPresenter.getViewState} used in {EditTaskPresenter.onCreateButtonClick} */
internal class CreatedTaskAlertViewProvider(private val presenter: EditTaskPresenter) : () -> EditTaskView {
    override fun invoke(): EditTaskView = presenter.viewState
}
