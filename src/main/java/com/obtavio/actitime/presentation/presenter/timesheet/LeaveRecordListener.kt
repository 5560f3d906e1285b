/*
 * Handles user actions on the leave row of a day timesheet by reading and pushing values through
 * the presenter's behavior subjects and calling Timesheet operations on the IO scheduler. Swipes
 * and removal change a shared records-state object in place and then re-emit it so observers
 * redraw. Typing compares the entered minutes against the scheduled duration to toggle a
 * leave-limit flag, and finishing an edit clears that flag and saves the record. Within the
 * records state, the leave row is addressed by the id 0L.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.R
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.isToday
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.view.timesheet.DayView
import com.obtavio.actitime.utils.StringUtils

class LeaveRecordListener(
        internal val presenter: DayPresenter
) : DayView.LeaveItemListener {

    override fun onLeaveItemClick(leaveItemViewEntity: DayView.LeaveItemViewEntity) {
        // Shows the leave selector unless the day is locked
        presenter.mIsDayLockedBehaviorSubject.value?.apply {
            // Reached only after the lock subject has emitted a value; before that, clicks do
            // nothing.
            if (!this) {
                presenter.viewState.showLeaveSelector(presenter.date)
            }
        }
    }

    override fun onTimeCharactersChanged(
            viewEntity: DayView.LeaveItemViewEntity,
            newMinutes: Int,
            oldMinutes: Int
    ) {
        // Nothing happens until a scheduled duration has been emitted.
        presenter.mScheduledDurationBehaviorSubject.value?.let {
            // The limit counts as exceeded only when the entry is strictly above it: with 480
            // scheduled, 480 keeps the flag false and 481 sets it.
            val isLeaveLimitExceeded: Boolean = it < newMinutes
            // Emits only on a change, so subscribers are not re-notified with the same flag on
            // every keystroke.
            if (presenter.mLeaveLimitExceededBehaviorSubject.value != isLeaveLimitExceeded) {
                presenter.mLeaveLimitExceededBehaviorSubject.onNext(isLeaveLimitExceeded)
            }
        }
    }

    override fun onTimeEdited(
            viewEntity: DayView.LeaveItemViewEntity,
            minutes: Int,
            isChanged: Boolean
    ) {
        // If leave time was changed or current minutes value not equals to new minutes value
        // we create or update leave record
        if (isChanged || viewEntity.minutes != minutes) {
            // The warning is cleared before saving because the edit is now committed.
            presenter.mLeaveLimitExceededBehaviorSubject.onNext(false)
            // Minutes are converted to seconds, so 90 minutes are saved as 5400. The subscription
            // is held in the composite disposable, and DayPresenterTimeEditedSyncAction runs when
            // the save completes.
            presenter.mCompositeDisposable.add(Timesheet.createOrUpdateLeaveRecordCompletable(
                    presenter.date,
                    viewEntity.leaveTypeId,
                    minutes.toLong() * 60,
                    false
            ).subscribeOnIO().subscribe(DayPresenterTimeEditedSyncAction))
        }
        // Focus is released even when nothing was saved.
        presenter.viewState.onTimeFieldFocusChanged(false)
    }

    override fun onTimeStartEdit(viewEntity: DayView.LeaveItemViewEntity) {
        presenter.viewState.apply {
            // Swaps the keyboard panel's left button for a cancel button that runs
            // DayPresenterTimeStartEditAction for this listener.
            configureKeyboardPanelLeftButton(StringUtils.getString(R.string.cancel)) {
                DayPresenterTimeStartEditAction(this@LeaveRecordListener).invoke()
            }
            onTimeFieldFocusChanged(true)
        }
    }

    override fun onStartStopTaskRecordTimerClick(viewEntity: DayView.LeaveItemViewEntity) {
        // Toggles the timer: a running timer is stopped; otherwise a timer starts for the leave
        // record of the presenter's date.
        if (viewEntity.isTimerStarted) {
            Timesheet.stopTimerCompletable().subscribeOnIO().subscribe()
        } else {
            Timesheet.startTimerForLeaveRecordCompletable(presenter.date).subscribeOnIO().subscribe()
        }
    }

    override fun onRemoveRecord(viewEntity: DayView.LeaveItemViewEntity) {
        // Ignored until a records state exists; otherwise the leave record (id 0L) is marked
        // removed, any open delete button is closed, and the same changed state object is
        // re-emitted.
        presenter.mRecordsStatesBehaviorSubject.value?.let {
            presenter.putRecordToRemovedState(0L)
            it.recordWithOpenedDeleteButtonId = null
            presenter.mRecordsStatesBehaviorSubject.onNext(it)
        }
    }

    override fun onLeftSwipe(viewEntity: DayView.LeaveItemViewEntity) {
        presenter.mRecordsStatesBehaviorSubject.value?.let {
            // A visible timer button that is not running closes the delete button; failing that, a
            // hidden but enabled delete button opens for the leave row.
            if (viewEntity.isTimerButtonVisible && !viewEntity.isTimerStarted) {
                it.recordWithOpenedDeleteButtonId = null
            } else if (!viewEntity.isDeleteButtonVisible && viewEntity.isDeleteButtonEnabled) {
                it.recordWithOpenedDeleteButtonId = 0L
            }
            // A left swipe always closes the timer button.
            it.recordWithOpenedTimerButtonId = null
            presenter.mRecordsStatesBehaviorSubject.onNext(it)
        }
    }

    override fun onRightSwipe(viewEntity: DayView.LeaveItemViewEntity) {
        // Needs both the lock state and the records state; if either has not been emitted, the
        // swipe is ignored.
        presenter.mIsDayLockedBehaviorSubject.value?.apply {
            presenter.mRecordsStatesBehaviorSubject.value?.let {
                when {
                    viewEntity.isDeleteButtonVisible -> {
                        it.recordWithOpenedTimerButtonId = null
                    }
                    // Opens the timer button only on an unlocked current day whose timer button is
                    // hidden; a visible delete button takes priority and only closes the timer
                    // button.
                    !viewEntity.isTimerButtonVisible && !this && presenter.date.isToday() -> {
                        it.recordWithOpenedTimerButtonId = 0L
                    }
                }
                // A right swipe always closes the delete button before the state is re-emitted.
                it.recordWithOpenedDeleteButtonId = null
                presenter.mRecordsStatesBehaviorSubject.onNext(it)
            }
        }
    }

    override fun onConflictButtonClick(leaveItemViewEntity: DayView.LeaveItemViewEntity) {
        // Takes the current leave item once and passes it to
        // DayPresenterLeaveRecordConflictFunction only if DayPresenterLeaveRecordConflictPredicate
        // accepts it. If the predicate rejects it, the chain completes empty, and
        // DayPresenterConflictButtonSyncAction still runs.
        presenter.mCompositeDisposable.add(
                Timesheet.leaveRecordListItem(presenter.date).firstOrError()
                        .filter(DayPresenterLeaveRecordConflictPredicate)
                        .flatMapCompletable(DayPresenterLeaveRecordConflictFunction(this))
                        .subscribeOnIO()
                        .subscribe(DayPresenterConflictButtonSyncAction)
        )
    }

}
