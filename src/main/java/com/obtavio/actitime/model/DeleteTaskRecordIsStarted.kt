/*
 * Reports, through Timesheet.isTaskRecordStarted, whether a timer runs for the pair's date and
 * task id.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteTaskRecordIsStarted : (Pair<LocalDate, Long>) -> Boolean {
            override fun invoke(it: Pair<LocalDate, Long>): Boolean {
                return Timesheet.isTaskRecordStarted(it.first, it.second)
            }
        }
