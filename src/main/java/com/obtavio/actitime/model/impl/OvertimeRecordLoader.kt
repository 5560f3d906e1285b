/*
 * Loads the current overtime record for an upload queue item's date from the shared database
 * instance; the result is null when the DAO returns none.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem

internal class OvertimeRecordLoader : (OvertimeRecordUploadQueueItem) -> OvertimeRecord? {
	override fun invoke(
		uploadQueueItem: OvertimeRecordUploadQueueItem
	): OvertimeRecord? =
		DB.instance.overtimeRecordDao.getForDate(uploadQueueItem.date)
}
