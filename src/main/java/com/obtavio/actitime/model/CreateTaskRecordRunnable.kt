/*
 * Creates a task record for a date and task, throwing RecordAlreadyExists if one exists. The
 * record is queued for upload unless isMinutesAndCommentEmpty holds for it.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord

import org.threeten.bp.LocalDate

private class CreateTaskRecordRunnable(
        private val date: LocalDate,
        private val taskId: Long,
        private val seconds: Long,
        private val comment: String
): Runnable {

    override fun run() {
        if (Timesheet.getTaskRecordDao().getForDateAndTask(date, taskId) != null) {
            throw Timesheet.RecordAlreadyExists("Record for date $date and task $taskId already exists")
        }

        if (!Timesheet.getTaskRecordDao().isQueued(date, taskId)) {
            // Drop any stale backup left for the same date and task
            Timesheet.getTaskRecordDao().deleteBackup(date, taskId)
        }

        // The comment is trimmed, as edits trim it.
        val newRecord = TaskRecord(date, taskId, seconds, comment.trim())
        Timesheet.getTaskRecordDao().insertOrReplace(newRecord)

        // An empty new record is stored locally but never enqueued, so a queued entry for this
        // key, if any, is left as it was.
        if (!newRecord.isMinutesAndCommentEmpty())
            Timesheet.getTaskRecordDao().enqueue(date, taskId)
    }
}
