/*
 * Rebuilds a leave record from a backup's date, leave type and seconds, attaches the given
 * non-null conflict, and writes it through the DAO's insert-or-replace call, overwriting any
 * matching stored row.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup

internal class LeaveRecordBackupRestorer : (LeaveRecordBackup, Conflict) -> Unit {
	override fun invoke(backup: LeaveRecordBackup, conflict: Conflict) {
		DB.instance.leaveRecordDao.insertOrReplace(
			LeaveRecord(
				backup.date,
				backup.leaveTypeId,
				backup.seconds,
				conflict
			)
		)
	}
}
