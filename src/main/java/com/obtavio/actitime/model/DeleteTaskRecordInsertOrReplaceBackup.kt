/*
 * Stores a task record's date, task id, seconds and comment as its backup. The seconds pass
 * through Timesheet.removeExtraSeconds first.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup

private object DeleteTaskRecordInsertOrReplaceBackup : (TaskRecord) -> Unit {
	override fun invoke(it: TaskRecord) {
		Timesheet.getTaskRecordDao().insertOrReplaceBackup(TaskRecordBackup(it.date, it.taskId, Timesheet.removeExtraSeconds(it.seconds), it.comment))
	}
}
