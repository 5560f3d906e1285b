/*
 * Finds the stored LeaveRecord for an upload queue item by its date through
 * leaveRecordDao.getForDate, and returns null when the DAO has none for that date.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem
import kotlin.jvm.internal.Lambda

@Suppress("ObjectPropertyName", "ClassName")
internal object UploadItemLeaveRecordLookup : Lambda<LeaveRecord?>(1), Function1<LeaveRecordUploadQueueItem, LeaveRecord?> {
    override fun invoke(uploadQueueItem: LeaveRecordUploadQueueItem): LeaveRecord? = DB.instance.leaveRecordDao.getForDate(uploadQueueItem.date)
}
