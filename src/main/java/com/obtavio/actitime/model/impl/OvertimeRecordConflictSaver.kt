/*
 * Saves a copy of the overtime record with its conflict set to the given value, where null clears
 * it, through the DAO's insert-or-replace call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.OvertimeRecord

internal class OvertimeRecordConflictSaver : (OvertimeRecord, Conflict?) -> Unit {
	override fun invoke(overtimeRecord: OvertimeRecord, conflict: Conflict?) {
		DB.instance.overtimeRecordDao.insertOrReplace(
			overtimeRecord.copy(conflict = conflict)
		)
	}
}
