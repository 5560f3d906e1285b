/*
 * Fetches, through the shared database instance, the leave record backup stored for an upload
 * queue item's date; the result is null when the DAO returns none.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.LeaveRecordBackup
import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem

internal class LeaveRecordBackupLoader : (LeaveRecordUploadQueueItem) -> LeaveRecordBackup? {
	override fun invoke(
		uploadQueueItem: LeaveRecordUploadQueueItem
	): LeaveRecordBackup? =
		DB.instance.leaveRecordDao.getBackup(uploadQueueItem.date)
}
