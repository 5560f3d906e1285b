/*
 * Stops the active timer by first writing its elapsed time through updateTimer and then deleting
 * the timer rows.
 */
package com.obtavio.actitime.model

internal object StopTimerRunnable : Runnable {
    override fun run() {
        Timesheet.updateTimer()
        Timesheet.getDb().recordTimerDao.delete()
    }
}
