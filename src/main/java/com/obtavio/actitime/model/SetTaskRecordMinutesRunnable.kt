/*
 * Replaces a task record's time with whole minutes, stopping its running timer before the change
 * and restarting it afterwards.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal class SetTaskRecordMinutesRunnable(
        private val date: LocalDate,
        private val taskId: Long,
        private val minutes: Int
) : Runnable {
    override fun run() {
        val started: Boolean = Timesheet.isTaskRecordStarted(date, taskId)
        if (started)
            Timesheet.stopTimer()

        // Minutes become seconds as a Long, so 90 minutes gives 5400.
        Timesheet.changeTaskRecordSecondsOrComment(date, taskId, minutes * 60L, null)
        if (started)
            Timesheet.startTimerForTaskRecord(date, taskId)
    }
}
