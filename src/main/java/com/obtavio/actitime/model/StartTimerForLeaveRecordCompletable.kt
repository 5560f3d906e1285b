/*
 * Wraps Timesheet.startTimerForLeaveRecord for one fixed date as an RxJava Action, so it can be
 * run as a Completable.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class StartTimerForLeaveRecordCompletable(private val date: LocalDate) :
        Action {
    override fun run() {
        Timesheet.startTimerForLeaveRecord(date)
    }
}
