/*
 * Turns an optional leave record into the completable that clears its conflict for the listener's
 * presenter date. An unsynchronized record is rolled back, and any other record only has its
 * conflict reset. The returned completable is only built here; nothing runs until the caller
 * subscribes.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.tuples.LeaveRecordListItem
import com.obtavio.actitime.model.Timesheet

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class DayPresenterLeaveRecordConflictFunction(
    private val listener: LeaveRecordListener
) : Function<Optional<LeaveRecordListItem>, CompletableSource> {
    /**
     * The optional must hold a value, because on an empty one the !! throws a
     * NullPointerException.
     */
    override fun apply(it: Optional<LeaveRecordListItem>): CompletableSource =
        it.value!!.let { leaveRecordListItem ->
            if (leaveRecordListItem.unsynchronized) {
                Timesheet.rollbackLeaveRecordCompletable(listener.presenter.date)
            } else {
                Timesheet.resetLeaveRecordConflictCompletable(listener.presenter.date)
            }
        }
}
