/*
 * Writes an overtime record through the DAO, replacing any existing one for it.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.OvertimeRecord

internal object RollbackOvertimeInsertOrReplace : Function1<OvertimeRecord, Unit> {
    override fun invoke(record: OvertimeRecord) {
        Timesheet.getOvertimeRecordDao().insertOrReplace(record)
    }
}
