/*
 * Reacts to a task being picked in the selector, with the outcome chosen by the configurator's
 * select action. A record that already exists is reported first and stops everything else.
 * Otherwise the task is opened for editing, opened in the record screen, given a new record in the
 * background, or handed back to the screen that opened the selector. All navigation goes through
 * the shared Navigation.router, so the result codes used here must match the ones other screens
 * send and listen for.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.isToday
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.model.Sync
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.terrakok.cicerone.result.ResultListener

class TaskClickHandler {
    /**
     * alertView is a lambda, so the view is fetched only when an alert is actually shown. Passing
     * screenExited as true stops the selector from registering its close listener and from exiting
     * after a record is created.
     */
    fun handle(
            taskId: Long,
            configurator: TaskSelectorConfigurator,
            alreadyExists: Boolean,
            alertView: () -> AlertView,
            generalSettings: GeneralSettings,
            screenExited: Boolean = false
    ) {
        // This path needs configurator.date to be non-null. The today check picks the wording, and
        // the date is formatted as full weekday, short month, day and four-digit year.
        if (alreadyExists) {
            alertView().showAlert(
                    if (configurator.date!!.isToday())
                        R.string.task_exists_today
                    else
                        R.string.task_exists,
                    formatArgs = *arrayOf(DateUtil.formatDate(configurator.date, "EEEE, MMM dd, yyyy")),
                    generalSettings = generalSettings)
            return
        }

        when (configurator.selectAction) {
            TaskSelectorConfigurator.SelectAction.EDIT_TASK -> Navigation.router.navigateTo("EDIT_TASK_ACTIVITY", EditTaskPresenter.Configurator.CREATOR.editTask(taskId))

            TaskSelectorConfigurator.SelectAction.OPEN_ADD_RECORD -> {
                if (!screenExited) {
                    // Close the selector as well once the record screen reports back
                    Navigation.router.setResultListener(3, ResultListener {
                        Navigation.router.exit()
                        // Removing listener 3 inside its own callback makes it fire only once, so
                        // it does not stay registered on the router.
                        Navigation.router.removeResultListener(3)
                    })
                }

                Navigation.router.navigateTo("TASK_RECORD_ACTIVITY", TaskRecordPresenter.Configurator.CREATOR.create(taskId, configurator.date!!))
            }

            TaskSelectorConfigurator.SelectAction.CREATE_TASK_RECORD -> {
                // The record is written on the io scheduler, and results arrive on the main
                // thread. A RecordAlreadyExists error shows the same alert as the early check, and
                // any other error is rethrown from onError. On success the selector exits unless
                // screenExited is set, and sync starts only when the upload queue is not empty.
                Timesheet.createTaskRecordCompletable(configurator.date!!, taskId, 0L, "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onError = {
                                    if (it is Timesheet.RecordAlreadyExists) {
                                        alertView().showAlert(
                                                if (configurator.date!!.isToday())
                                                    R.string.task_exists_today
                                                else
                                                    R.string.task_exists,
                                                formatArgs = *arrayOf(DateUtil.formatDate(configurator.date, "EEEE, MMM dd, yyyy")),
                                                generalSettings = generalSettings)
                                    } else throw it;
                                },
                                onComplete = {
                                    if (!screenExited)
                                        Navigation.router.exit()

                                    Sync.startIfUploadQueueNotEmpty()
                                }
                        )
            }

            TaskSelectorConfigurator.SelectAction.RETURN_TASK_ID -> {
                // Result code 1 carries the chosen id back to whoever opened the selector with
                // this action.
                Navigation.router.exitWithResult(1, taskId)
            }
        }
    }
}
