/*
 * Handles errors from a task's project update. A duplicate task name in the chosen project shows
 * an alert asking the user to pick another project, and any other error is rethrown from the
 * callback.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.R
import com.obtavio.actitime.model.TaskWithSuchNameAlreadyExistsException

import kotlin.Unit

class ProjectSelectionErrorHandler
constructor(private val listener: SelectProjectResultListener) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        when (val p = it) {
            is TaskWithSuchNameAlreadyExistsException -> {
                listener.presenter.viewState.showAlert(
                    messageRes = R.string.task_with_such_name_already_exist_choose_another_project,
                    generalSettings = listener.presenter.generalSettings
                )
            }
            else -> throw p
        }
    }
}
