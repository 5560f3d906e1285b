/*
 * When the paired flag says the task is gone, shows an alert styled with the paired settings; the
 * user cannot cancel it, and OK finishes the screen.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import io.reactivex.functions.Consumer

class TaskDoesNotExistsConsumer(private val presenter: TaskCommentsPresenter) : Consumer<kotlin.Pair<kotlin.Boolean, com.obtavio.actitime.entities.GeneralSettings>> {

    override fun accept(pair: Pair<Boolean, GeneralSettings>) {
        val taskDoesNotExist = pair.first
        val settings = pair.second
        // A false flag does nothing, so the alert appears only for emissions whose first value is
        // true.
        if (taskDoesNotExist) {
            presenter.viewState.showAlert(R.string.someone_has_deleted_selected_task_on_actitime_server,
                    onOkListener = { presenter.viewState.finish() }, cancelable = false, generalSettings = settings)
        }
    }
}
