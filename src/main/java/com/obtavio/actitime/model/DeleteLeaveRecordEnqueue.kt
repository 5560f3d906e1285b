/*
 * Enqueues the given date's leave record through the leave record DAO.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteLeaveRecordEnqueue : (LocalDate) -> Unit {
        override fun invoke(it: LocalDate) {
            Timesheet.getLeaveRecordDao().enqueue(it)
        } }
