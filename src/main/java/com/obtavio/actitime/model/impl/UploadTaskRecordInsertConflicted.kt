/*
 * Stores a copy of the record with its conflict set to the given value, or cleared when null,
 * through insertOrReplace.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.TaskRecord

internal object UploadTaskRecordInsertConflicted: (TaskRecord, Conflict?) -> Unit {
    override fun invoke(record: TaskRecord, conflict: Conflict?) {
        DB.instance.taskRecordDao.insertOrReplace(record.copy(conflict = conflict))
    }
}
