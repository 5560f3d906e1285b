/*
 * Applies loaded task data to the task-record screen. It checks that the task still exists, and
 * for tasks with a defined status that the project and customer do too. The first missing one
 * raises a non-cancelable alert and stops processing. Otherwise it sets the customer, project and
 * task names on the view and pushes the task id and workflow status into the presenter's subjects.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.model.TaskData
import com.obtavio.actitime.navigation.Navigation

import io.reactivex.functions.Consumer

class TaskDataConsumer(val presenter: TaskRecordPresenter) : Consumer<TaskData> {

    override fun accept(data: TaskData) {
        val task = data.task
        // A missing task closes the screen through viewState.finish, while a missing project or
        // customer leaves through the router instead.
        if (task == null) {
            presenter.viewState.showAlert(
                R.string.you_will_be_returned_to_timesheet,
                R.string.selected_task_has_been_deleted_on_server,
                onOkListener = { presenter.viewState.finish() },
                cancelable = false,
                generalSettings = presenter.generalSettings
            )
            return
        }
        // Project and customer are only required for tasks with a defined status
        if (task.status != EntityStatus.UNDEFINED) {
            // The project is checked before the customer, so when both are missing only the
            // project alert appears.
            if (data.project == null) {
                presenter.viewState.showAlert(
                    R.string.you_will_be_returned_to_timesheet,
                    R.string.selected_project_has_been_deleted_on_server,
                    onOkListener = { Navigation.router.exit() },
                    cancelable = false,
                    generalSettings = presenter.generalSettings
                )
                return
            }
            if (data.customer == null) {
                presenter.viewState.showAlert(
                    R.string.you_will_be_returned_to_timesheet,
                    R.string.selected_customer_has_been_deleted_on_server,
                    onOkListener = { Navigation.router.exit() },
                    cancelable = false,
                    generalSettings = presenter.generalSettings
                )
                return
            }
        }
        // For UNDEFINED-status tasks the project and customer may be null; their names pass
        // through as null and archived defaults to false.
        presenter.viewState.setCustomerName(data.customer?.name, data.customer?.archived ?: false)
        presenter.viewState.setProjectName(data.project?.name, data.project?.archived ?: false)
        presenter.viewState.setTaskName(task.editableFields.name)
        // If the presenter still holds the task's old id, it is swapped for the current id; any
        // other id is left alone.
        if (presenter.taskIdBehaviourSubject.value == task.oldId)
            presenter.taskIdBehaviourSubject.onNext(task.id)
        // A task without a workflow status publishes -1.
        presenter.workflowStatusIdBehaviourSubject.onNext(task.editableFields.workflowStatusId ?: -1L)
    }

}
