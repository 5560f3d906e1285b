/*
 * Builds a LeaveRecordBean from an upload queue item using only its date, and always passes 0L and
 * 0 as the other two constructor arguments, whatever the item holds.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem
import com.obtavio.actitime.network.LeaveRecordBean
import kotlin.jvm.internal.Lambda

@Suppress("ObjectPropertyName", "ClassName")
internal object LeaveRecordBeanFactory : Lambda<LeaveRecordBean>(1), Function1<LeaveRecordUploadQueueItem, LeaveRecordBean> {
    override fun invoke(uploadQueueItem: LeaveRecordUploadQueueItem): LeaveRecordBean = LeaveRecordBean(uploadQueueItem.date, 0L, 0)
}
