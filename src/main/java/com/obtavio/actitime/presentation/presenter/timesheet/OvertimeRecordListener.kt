/*
 * Handles edits on a day's overtime row through the presenter. Typing toggles an overtime-limit
 * flag against the scheduled duration, and finishing an edit saves the overtime and starts an
 * upload. When overtime was set by hand, the keyboard's left button offers a reset to the
 * auto-calculated value.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.R
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.view.timesheet.DayView
import com.obtavio.actitime.utils.StringUtils

class OvertimeRecordListener(
        private val presenter: DayPresenter
) : DayView.OvertimeItemListener {

    override fun onTimeCharactersChanged(
            viewEntity: DayView.OvertimeItemViewEntity,
            newMinutes: Int,
            oldMinutes: Int
    ) {
        presenter.mScheduledDurationBehaviorSubject.value?.let {
            // Exceeded means strictly above the scheduled minutes, so an equal value keeps the
            // flag false; the flag is emitted only when it changes.
            val isOvertimeLimitExceeded: Boolean = it < newMinutes
            if (presenter.mOvertimeLimitExceededBehaviorSubject.value != isOvertimeLimitExceeded) {
                presenter.mOvertimeLimitExceededBehaviorSubject.onNext(isOvertimeLimitExceeded)
            }
        }
    }

    override fun onTimeEdited(viewEntity: DayView.OvertimeItemViewEntity, minutes: Int, isChanged: Boolean) {
        // The keyboard is hidden first, whether or not anything is saved.
        presenter.viewState.hideKeyboard()
        // If overtime was changed or current minutes value not equals to new minutes value
        // we add command to set overtime for this day
        if (isChanged || viewEntity.minutes != minutes) {
            presenter.mOvertimeLimitExceededBehaviorSubject.onNext(false)
            presenter.mCompositeDisposable.add(Timesheet.setOvertimeCompletable(presenter.date, minutes).subscribeOnIO()
                    .subscribe(OvertimeEditedUploadAction)) // Start upload data
        }
        presenter.viewState.onTimeFieldFocusChanged(false)
    }

    override fun onTimeStartEdit(viewEntity: DayView.OvertimeItemViewEntity) {
        // Auto-calculated overtime has nothing to reset, so the left button is cleared; manual
        // overtime gets a reset button that hides the keyboard once the reset finishes.
        if (viewEntity.isAutoOvertime) {
            presenter.viewState.configureKeyboardPanelLeftButton(null, null, null)
        } else {
            presenter.viewState.configureKeyboardPanelLeftButton(
                    StringUtils.getString(R.string.reset_to_auto_calculated),
                    R.drawable.ic_arrow_round
            ) { presenter.resetOvertime { presenter.viewState.hideKeyboard() } }
        }
        presenter.viewState.onTimeFieldFocusChanged(true)
    }

    override fun onEditOvertimeImageButtonClick(viewEntity: DayView.OvertimeItemViewEntity) {
        // Only manual overtime is reset; clicks on auto-calculated overtime do nothing.
        if (!viewEntity.isAutoOvertime) presenter.resetOvertime()
    }

}
