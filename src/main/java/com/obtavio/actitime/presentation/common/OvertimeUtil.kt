/*
 * Computes overtime as task time plus leave minus workday length, clamped at zero: 300 + 120 − 480
 * gives 0.
 */
package com.obtavio.actitime.presentation.common

object OvertimeUtil {
    fun getAutoCalculatedOvertime(
        taskRecordsTotal: Int,
        leaveTime: Int,
        workdayDuration: Int
    ): Int {
        val overtime = taskRecordsTotal + leaveTime - workdayDuration
        return if (overtime > 0) overtime else 0
    }
}
