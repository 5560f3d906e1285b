/*
 * Turns two Timesheet failures into alerts on the presenter's view. A duplicate record gets a
 * message naming the configured date, and a missing record gets an alert that can't be cancelled,
 * whose OK closes the screen.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.R
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.isToday

internal class TaskRecordErrorHandler(val presenter: TaskRecordPresenter) : (Throwable) -> Unit {
    /**
     * Example: a duplicate on a date other than today picks task_exists and fills it with that
     * date formatted as EEEE, MMM dd, yyyy; for today it picks task_exists_today.
     */
    override fun invoke(it: Throwable) {
        // Only these two Timesheet errors become alerts. Any other throwable is rethrown.
        when (it) {
            is Timesheet.RecordAlreadyExists -> presenter.viewState.showAlert(if (presenter.configurator.date.isToday()) R.string.task_exists_today else R.string.task_exists, generalSettings = presenter.generalSettings, formatArgs = *arrayOf(DateUtil.formatDate(presenter.configurator.date, "EEEE, MMM dd, yyyy")))
            is Timesheet.TaskRecordNotFoundException -> presenter.viewState.showAlert(R.string.you_will_be_returned_to_timesheet, R.string.current_record_was_removed, onOkListener = RecordRemovedAlertOkCallback(this), cancelable = false, generalSettings = presenter.generalSettings)
            else -> throw it
        }
    }
}
