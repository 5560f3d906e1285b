/*
 * Plain holder of a leave type on a date, where seconds and icon id default to 0.
 */
package com.obtavio.actitime.entities.tuples

import org.threeten.bp.LocalDate

data class StartedLeaveRecord(
        val leaveTypeId: Long,
        val leaveTypeName: String,
        val date: LocalDate,
        val seconds: Long = 0,
        val leaveTypeIconId: Int = 0
)
