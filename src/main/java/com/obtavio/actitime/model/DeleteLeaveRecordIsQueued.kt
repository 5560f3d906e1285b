/*
 * Reports whether the leave record for a date is already in the upload queue.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteLeaveRecordIsQueued : (LocalDate) -> Boolean {
        override fun invoke(it: LocalDate): Boolean {
            return Timesheet.getLeaveRecordDao().isQueued(it)
        } }
