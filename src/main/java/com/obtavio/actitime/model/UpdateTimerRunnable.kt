/*
 * Writes the active timer's elapsed time into its record, capped by a daily limit. Elapsed seconds
 * are the time since the timer started plus the seconds the record held at start. A TASK timer is
 * capped at the day's maximum minutes minus the minutes on other tasks, and a LEAVE timer at the
 * work schedule value for that date. Reaching the cap marks the timer auto-stopped, and the capped
 * value is stored.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.RecordTimer
import org.threeten.bp.Duration

internal object UpdateTimerRunnable : Runnable {
    override fun run() {
        val timer = Timesheet.getDb().recordTimerDao.getActive()
        if (timer != null) {
            // For example, a timer started 10 minutes ago with 1200 seconds already recorded gives
            // 600 + 1200 = 1800 seconds.
            var seconds = Duration.between(timer.startedTimestamp,
                                           Timesheet.now()).seconds +
                          timer.secondsWhenStarted
            // This stays unbounded when no general setting or schedule entry applies.
            var maxSeconds = Long.MAX_VALUE
            when (timer.type) {
                RecordTimer.Type.TASK -> {
                    Timesheet.getDb().generalSettingsDao.get()?.maximumMinutesPerDay?.let { minutes ->
                        val totalMinutes =
                                Timesheet.getTaskRecordDao().getForDate(
                                        timer.date).filter {
                                    it.taskId != timer.taskId
                                }.fold(0) { acc, value ->
                                    acc + (value.seconds / 60).toInt()
                                }
                        // For example, a 480-minute limit with 300 minutes on other tasks allows
                        // 60 * 180 = 10800 seconds. The timer's own task is excluded, since its
                        // time is the value being computed.
                        maxSeconds = 60L * (minutes - totalMinutes)
                    }
                }
                RecordTimer.Type.LEAVE -> {
                    // The schedule value for the date is read as minutes and converted to seconds.
                    Timesheet.getDb().workScheduleDao.getForDate(timer.date)
                            ?.let { maxSeconds = 60L * it }
                }
            }

            // Because of >=, reaching the cap exactly also sets the auto-stopped flag. The timer
            // row itself is not deleted here.
            if (seconds >= maxSeconds) {
                seconds = maxSeconds
                Timesheet.getDb().recordTimerDao.setAutoStopped()
            }
            when (timer.type) {
                // Task timers pass null as the comment argument, and leave timers pass null as the
                // second argument of createOrUpdateLeaveRecord_impl.
                RecordTimer.Type.TASK -> Timesheet.changeTaskRecordSecondsOrComment(
                    timer.date, timer.taskId!!, seconds, null)
                RecordTimer.Type.LEAVE -> Timesheet.createOrUpdateLeaveRecord_impl(
                    timer.date, null, seconds)
                else -> {}
            }
        }
    }
}
