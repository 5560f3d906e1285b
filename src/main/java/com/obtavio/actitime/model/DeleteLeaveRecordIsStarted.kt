/*
 * Reports whether a timer is running for the leave record of the given date.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteLeaveRecordIsStarted : (LocalDate) -> Boolean {
        override fun invoke(it: LocalDate): Boolean {
            return Timesheet.isLeaveRecordStarted(it)
        } }
