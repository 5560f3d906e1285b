/*
 * Deletes the overtime record for a given date through the overtime record DAO.
 */
package com.obtavio.actitime.model

import org.threeten.bp.LocalDate

internal object RollbackOvertimeDelete : Function1<LocalDate, Unit> {
    override fun invoke(id: LocalDate) {
        Timesheet.getOvertimeRecordDao().delete(id)
    }
}
