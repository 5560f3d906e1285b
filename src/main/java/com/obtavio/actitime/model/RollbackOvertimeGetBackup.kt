/*
 * Fetches the overtime backup stored for a date, returning the DAO's result unchanged, which may
 * be null.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.OvertimeRecordBackup
import org.threeten.bp.LocalDate

internal object RollbackOvertimeGetBackup : Function1<LocalDate, OvertimeRecordBackup?> {
    override fun invoke(id: LocalDate): OvertimeRecordBackup? {
        return Timesheet.getOvertimeRecordDao().getBackup(id)
    }
}
