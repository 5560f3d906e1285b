/*
 * Builds a new OvertimeRecord from a backup, copying only its date and minutes into the record.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup

internal object RollbackOvertimeRecordFromBackup : Function1<OvertimeRecordBackup, OvertimeRecord> {
    override fun invoke(backup: OvertimeRecordBackup): OvertimeRecord {
        return OvertimeRecord(backup.date, backup.minutes)
    }
}
