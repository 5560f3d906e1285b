/*
 * Callback that resets the leave time in the presenter's view state and then hides the keyboard.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

class DayPresenterTimeStartEditAction(
    private val listener: LeaveRecordListener
) : () -> Unit {
    override fun invoke() {
        listener.presenter.viewState.resetLeaveTime()
        listener.presenter.viewState.hideKeyboard()
    }
}
