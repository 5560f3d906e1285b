/*
 * Starts a timer for an existing task record. It stops any running timer, loads the record for the
 * date and task, and inserts a TASK RecordTimer that starts now from the record's current seconds.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.RecordTimer
import org.threeten.bp.LocalDate

internal class StartTimerForTaskRecordRunnable(private val date: LocalDate,
                                              private val taskId: Long) :
        Runnable {
    override fun run() {
        Timesheet.stopTimer()
        val record = Timesheet.getTaskRecordDao().getForDateAndTask(
                date, taskId) ?: throw Timesheet.TaskRecordNotFoundException()
        val timer = RecordTimer(RecordTimer.Type.TASK, date, taskId,
                                Timesheet.now(), record.seconds)
        Timesheet.getDb().recordTimerDao.insert(timer)
    }
}
