/*
 * Accepts an optional leave record only when it holds a value whose conflict is
 * LEAVE_TRACKING_TO_FUTURE_DISABLED. An empty optional yields null here, so the test returns
 * false.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.tuples.LeaveRecordListItem

import io.reactivex.functions.Predicate

object DayPresenterLeaveRecordConflictPredicate : Predicate<Optional<LeaveRecordListItem>> {
    override fun test(it: Optional<LeaveRecordListItem>): Boolean =
        it.value?.conflict == Conflict.LEAVE_TRACKING_TO_FUTURE_DISABLED
}
