/*
 * Creates a record with zero seconds and an empty comment for each task id on one date, in list
 * order.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private class CreateEmptyTaskRecordsRunnable(
        private val taskIds: List<Number>,
        private val date: LocalDate
): Runnable {

    override fun run() {
        for (taskId in taskIds) {
            Timesheet.createTaskRecord(date, taskId.toLong(), 0, "")
        }
    }
}
