/*
 * Removes the given date from the overtime queue through the DAO.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackOvertimeDequeue : Function1<LocalDate, Unit> {
    override fun invoke(id: LocalDate) {
        Timesheet.getOvertimeRecordDao().dequeueByDate(id)
    }
}
