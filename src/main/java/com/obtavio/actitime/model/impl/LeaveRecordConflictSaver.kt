/*
 * Stores a copy of the leave record with its conflict set to the given value, where null clears
 * it, through the DAO's insert-or-replace call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.LeaveRecord

internal class LeaveRecordConflictSaver : (LeaveRecord, Conflict?) -> Unit {
	override fun invoke(leaveRecord: LeaveRecord, conflict: Conflict?) {
		DB.instance.leaveRecordDao.insertOrReplace(
			leaveRecord.copy(conflict = conflict)
		)
	}
}
