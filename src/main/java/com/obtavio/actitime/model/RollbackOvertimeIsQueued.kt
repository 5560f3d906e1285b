/*
 * Asks the overtime record DAO whether the given date is queued.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackOvertimeIsQueued : Function1<LocalDate, Boolean> {
    override fun invoke(id: LocalDate): Boolean {
        return Timesheet.getOvertimeRecordDao().isQueued(id)
    }
}
