/*
 * Creates or updates a date's leave record through createOrUpdateLeaveRecord_impl, with any
 * running leave timer for that date stopped around the write.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private class CreateOrUpdateLeaveRecordRunnable(
        private val date: LocalDate,
        private val leaveTypeId: Long,
        private val seconds: Long,
        private val resetConflict: Boolean
): Runnable {

    override fun run() {
        val leaveTimerIsStarted = Timesheet.isLeaveRecordStarted(date)
        if (leaveTimerIsStarted) {
            Timesheet.stopTimer()
        }

        Timesheet.createOrUpdateLeaveRecord_impl(date, leaveTypeId, seconds, resetConflict)

        // The started state was read before stopping, so the timer restarts only if it had been
        // running.
        if (leaveTimerIsStarted) {
            Timesheet.startTimerForLeaveRecord(date)
        }
    }
}
