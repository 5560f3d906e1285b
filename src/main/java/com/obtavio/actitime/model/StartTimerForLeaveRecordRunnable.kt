/*
 * Starts a leave timer for one date. It stops any running timer, loads that date's leave record,
 * and inserts a LEAVE RecordTimer that starts now from the record's current seconds.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.RecordTimer
import org.threeten.bp.LocalDate

internal class StartTimerForLeaveRecordRunnable(private val date: LocalDate) :
        Runnable {
    override fun run() {
        Timesheet.stopTimer()
        // If no leave record exists for the date, this throws after the previous timer has already
        // been stopped.
        val record = Timesheet.getLeaveRecordDao().getForDate(date) ?: throw Timesheet.LeaveRecordNotFoundException()
        val timer = RecordTimer(RecordTimer.Type.LEAVE, date, null,
                                Timesheet.now(), record.seconds)
        Timesheet.getDb().recordTimerDao.insert(timer)
    }
}
