/*
 * Wraps Timesheet.startTimerForTaskRecord for a fixed date and task id as an RxJava Action, so the
 * start can run as a Completable.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

private class StartTimerForTaskRecordCompletable(private val date: LocalDate,
                                                 private val taskId: Long) :
        Action {
    override fun run() {
        Timesheet.startTimerForTaskRecord(date, taskId)
    }
}
