/*
 * Fetches, through the shared database instance, the overtime record backup stored for an upload
 * queue item's date; the result is null when the DAO returns none.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.OvertimeRecordBackup
import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem

internal class OvertimeRecordBackupLoader : (OvertimeRecordUploadQueueItem) -> OvertimeRecordBackup? {
	override fun invoke(
		uploadQueueItem: OvertimeRecordUploadQueueItem
	): OvertimeRecordBackup? =
		DB.instance.overtimeRecordDao.getBackup(uploadQueueItem.date)
}
