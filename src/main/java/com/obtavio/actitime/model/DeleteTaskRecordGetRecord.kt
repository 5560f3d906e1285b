/*
 * Looks up the task record for a date and task id pair through the task record DAO. The result is
 * null when no record exists.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord

import org.threeten.bp.LocalDate

private object DeleteTaskRecordGetRecord : (Pair<LocalDate, Long>) -> TaskRecord? {
            override fun invoke(it: Pair<LocalDate, Long>): TaskRecord? {
                return Timesheet.getTaskRecordDao().getForDateAndTask(it.first, it.second)
            }
        }
