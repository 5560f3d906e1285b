/*
 * True only when the record's seconds are below zero; zero does not count.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.TaskRecord

internal object UploadTaskRecordIsNegative: (TaskRecord) -> Boolean {
    override fun invoke(record: TaskRecord) = record.seconds < 0
}
