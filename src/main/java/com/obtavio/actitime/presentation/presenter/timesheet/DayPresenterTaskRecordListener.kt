/*
 * Turns gestures on task rows in the day view into actions on the wrapped DayPresenter. These
 * actions are navigation to the record editor, minute edits and timer start/stop sent through
 * Timesheet completables, and swipe, delete and comment state. It holds no state of its own.
 * Handlers change the presenter's behavior subjects (limit-exceeded items, record states, day
 * lock) in place and push the same object back with onNext so observers redraw. Most handlers
 * return early while a subject they read has no value yet.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.RemainingHoursUtil
import com.obtavio.actitime.presentation.common.isToday
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.view.timesheet.DayView
import io.reactivex.Completable
import io.reactivex.functions.Action

class DayPresenterTaskRecordListener internal constructor(private val presenter: DayPresenter) :
    DayView.TaskItemListener {

    override fun onTaskItemClick(viewEntity: DayView.TaskItemViewEntity) {
        Navigation.router.navigateTo(
            "TASK_RECORD_ACTIVITY",
            TaskRecordPresenter.Configurator.CREATOR.edit(viewEntity.taskId, presenter.date)
        )
    }

    override fun onTimeCharactersChanged(viewEntity: DayView.TaskItemViewEntity, newMinutes: Int, oldMinutes: Int) {
        val settings = presenter.mGeneralSettingsBehaviorSubject.value ?: return
        // The day's total with this task's old minutes swapped for the new ones. For example, a
        // duration of 480, old 60 and new 120 gives 540, which is over a 500-minute limit.
        val excess = presenter.mWorkDuration - oldMinutes + newMinutes

        val items = presenter.mTaskLimitExceededSparseArrayBehaviorSubject.value ?: return
        // Marks the task as exceeding the daily limit when the day's total goes over it
        val maximumMinutesPerDay = settings.maximumMinutesPerDay
        if (maximumMinutesPerDay != null && maximumMinutesPerDay < excess) {
            // The subject emits only when the task's membership actually changes, so repeated
            // keystrokes on the same side of the limit emit nothing.
            if (items[viewEntity.taskId] == null) {
                items.put(viewEntity.taskId, viewEntity)
                presenter.mTaskLimitExceededSparseArrayBehaviorSubject.onNext(items)
            }
        } else {
            if (items[viewEntity.taskId] != null) {
                items.remove(viewEntity.taskId)
                presenter.mTaskLimitExceededSparseArrayBehaviorSubject.onNext(items)
            }
        }
    }

    override fun onTimeEdited(viewEntity: DayView.TaskItemViewEntity, minutes: Int, isChanged: Boolean) {
        // Saves when the view reports a change or the entered minutes differ from the stored ones,
        // and first clears the task's limit flag.
        if (isChanged || viewEntity.minutes != minutes) {
            // Unlike the other handlers, this one has no early return, so an empty subject throws
            // here.
            val items = presenter.mTaskLimitExceededSparseArrayBehaviorSubject.value!!
            items.remove(viewEntity.taskId)
            presenter.mCompositeDisposable.add(
                Timesheet.setTaskRecordMinutesCompletable(presenter.date, viewEntity.taskId, minutes).subscribeOnIO()
                    .subscribe(TaskEditedUploadAction)
            )
        }
        // Focus loss is reported whether or not anything was saved.
        presenter.getViewState().onTimeFieldFocusChanged(false)
    }

    override fun onTimeStartEdit(viewEntity: DayView.TaskItemViewEntity) {
        // The left keyboard button gets text only while minutes remain. Its action sets the task
        // to its current minutes plus the remaining minutes, for example 90 + 30 = 120, so the day
        // fills up. It then hides the keyboard on the main thread once the save completes.
        presenter.getViewState().configureKeyboardPanelLeftButton(
            if (presenter.mRemainingMinutes > 0)
                RemainingHoursUtil.getRemainingHoursButtonText(presenter.mRemainingMinutes)
            else
                null
        ) {
            presenter.mCompositeDisposable.add(
                Timesheet.setTaskRecordMinutesCompletable(
                    presenter.date,
                    viewEntity.taskId,
                    presenter.mRemainingMinutes + viewEntity.minutes
                )
                    .doOnComplete(TaskStartEditUploadAction)
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe(Action { presenter.getViewState().hideKeyboard() })
            )
        }
        presenter.getViewState().onTimeFieldFocusChanged(true)
    }

    override fun onStartStopTaskRecordTimerClick(viewEntity: DayView.TaskItemViewEntity) {
        presenter.getViewState().hideKeyboard()

        val startStopTimerCompletable: Completable
        // A running timer is stopped without naming a task. Otherwise a timer starts for this task
        // on the presenter's date.
        if (viewEntity.isTimerStarted) {
            startStopTimerCompletable = Timesheet.stopTimerCompletable()
        } else {
            startStopTimerCompletable = Timesheet.startTimerForTaskRecordCompletable(presenter.date, viewEntity.taskId)
        }
        startStopTimerCompletable.subscribeOnIO().subscribe()
    }

    override fun onRemoveRecord(viewEntity: DayView.TaskItemViewEntity) {
        val states = presenter.mRecordsStatesBehaviorSubject.value ?: return
        presenter.putRecordToRemovedState(viewEntity.taskId)
        // The delete button is closed after removal so no row keeps it open.
        states.recordWithOpenedDeleteButtonId = null
        presenter.mRecordsStatesBehaviorSubject.onNext(states)
    }

    override fun onLeftSwipe(viewEntity: DayView.TaskItemViewEntity) {
        val states = presenter.mRecordsStatesBehaviorSubject.value ?: return
        // A row whose idle timer button is showing has its delete button closed instead of opened.
        // Otherwise the delete button opens only if it is hidden and enabled. Either way, the
        // timer button closes.
        if (viewEntity.isTimerButtonVisible && !viewEntity.isTimerStarted) {
            states.recordWithOpenedDeleteButtonId = null
        } else if (!viewEntity.isDeleteButtonVisible && viewEntity.isDeleteButtonEnabled) {
            states.recordWithOpenedDeleteButtonId = viewEntity.taskId
        }
        states.recordWithOpenedTimerButtonId = null
        presenter.mRecordsStatesBehaviorSubject.onNext(states)
    }

    override fun onRightSwipe(viewEntity: DayView.TaskItemViewEntity) {
        val isDayLocked = presenter.mIsDayLockedBehaviorSubject.value ?: return
        val states = presenter.mRecordsStatesBehaviorSubject.value ?: return
        // Mirrors onLeftSwipe. A visible delete button means the swipe closes the timer button.
        // Otherwise the timer button opens only for today's date on an unlocked day.
        if (viewEntity.isDeleteButtonVisible) {
            states.recordWithOpenedTimerButtonId = null
        } else if (!viewEntity.isTimerButtonVisible && presenter.date.isToday() && !isDayLocked) {
            states.recordWithOpenedTimerButtonId = viewEntity.taskId
        }
        states.recordWithOpenedDeleteButtonId = null
        presenter.mRecordsStatesBehaviorSubject.onNext(states)
    }

    override fun onCommentButtonClick(viewEntity: DayView.TaskItemViewEntity) {
        // Toggles between HIDDEN and COLLAPSED. An EXPANDED comment goes to HIDDEN.
        val state = if (viewEntity.taskRecordCommentState == DayView.TaskRecordCommentState.HIDDEN)
            DayView.TaskRecordCommentState.COLLAPSED
        else
            DayView.TaskRecordCommentState.HIDDEN
        presenter.setTaskRecordCommentState(viewEntity.taskId, state)
    }

    override fun onShowMoreCommentButtonClick(viewEntity: DayView.TaskItemViewEntity) {
        presenter.setTaskRecordCommentState(viewEntity.taskId, DayView.TaskRecordCommentState.EXPANDED)
    }

    override fun onHideCommentButtonClick(viewEntity: DayView.TaskItemViewEntity) {
        presenter.setTaskRecordCommentState(viewEntity.taskId, DayView.TaskRecordCommentState.COLLAPSED)
    }

}
