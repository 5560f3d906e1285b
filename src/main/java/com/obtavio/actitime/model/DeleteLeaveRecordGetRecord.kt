/*
 * Looks up the leave record for a date through the leave record DAO. The result is null when no
 * record exists.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecord

import org.threeten.bp.LocalDate

private object DeleteLeaveRecordGetRecord : (LocalDate) -> LeaveRecord? {
        override fun invoke(it: LocalDate): LeaveRecord? {
            return Timesheet.getLeaveRecordDao().getForDate(it)
        } }
