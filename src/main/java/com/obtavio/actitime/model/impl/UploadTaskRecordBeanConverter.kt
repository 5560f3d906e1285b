/*
 * Exposes SyncConverters.taskRecordToBean as a function, so each task record can be turned into a
 * TTRecordBean for submission.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.network.TTRecordBean

internal class UploadTaskRecordBeanConverter(private val converters: SyncConverters): (TaskRecord) -> TTRecordBean {
    override fun invoke(record: TaskRecord) = converters.taskRecordToBean(record)
}
