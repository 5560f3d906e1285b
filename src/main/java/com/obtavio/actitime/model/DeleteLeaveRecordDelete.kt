/*
 * Deletes the leave record stored for the given date through the leave record DAO.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

private object DeleteLeaveRecordDelete : (LocalDate) -> Unit {
        override fun invoke(it: LocalDate) {
            Timesheet.getLeaveRecordDao().delete(it)
        } }
