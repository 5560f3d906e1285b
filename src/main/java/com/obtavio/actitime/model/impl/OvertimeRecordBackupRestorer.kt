/*
 * Rebuilds an overtime record from a backup's date and minutes, attaches the given non-null
 * conflict, and writes it through the DAO's insert-or-replace call, overwriting any matching
 * stored row.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup

internal class OvertimeRecordBackupRestorer : (OvertimeRecordBackup, Conflict) -> Unit {
	override fun invoke(backup: OvertimeRecordBackup, conflict: Conflict) {
		DB.instance.overtimeRecordDao.insertOrReplace(
			OvertimeRecord(
				backup.date,
				backup.minutes,
				conflict
			)
		)
	}
}
