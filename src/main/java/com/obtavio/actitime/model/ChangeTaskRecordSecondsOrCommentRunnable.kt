/*
 * Applies an edit of seconds, comment or both to an existing task record for a date and task, and
 * decides whether the edit must be queued for upload. A null argument keeps the stored value. The
 * first queued change of a record that was in the grid saves its prior state as a backup.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecordBackup

import org.threeten.bp.LocalDate

private class ChangeTaskRecordSecondsOrCommentRunnable(
        private val date: LocalDate,
        private val taskId: Long,
        private val seconds: Long?,
        private val comment: String?
): Runnable {

    override fun run() {

        val record = Timesheet.getTaskRecordDao().getForDateAndTask(date, taskId)
                ?: throw Timesheet.TaskRecordNotFoundException()

        val newSeconds = seconds ?: record.seconds
        // A given comment is trimmed before comparing, so "a " and "a" count as equal.
        val newComment = comment?.trim() ?: record.comment
        val changedRecord = record.copy(seconds = newSeconds, comment = newComment)
        // An unchanged record returns here, so cutOvertimeIfNeeded below is skipped too.
        if (changedRecord.seconds == record.seconds && changedRecord.comment == record.comment) {
            // Nothing's changed, don't enqueue for upload
            return
        }

        Timesheet.getTaskRecordDao().insertOrReplace(changedRecord)

        val recordWasInGrid = !record.isMinutesAndCommentEmpty()
        val recordIsInGrid = !changedRecord.isMinutesAndCommentEmpty()

        // Compared in whole minutes: 125 s and 170 s both give 2, so that edit is stored but not
        // queued. The edit is also not queued when isMinutesAndCommentEmpty holds for both
        // versions.
        val changed = (recordWasInGrid || recordIsInGrid)
                && (record.seconds / 60 != changedRecord.seconds / 60 || record.comment != changedRecord.comment)

        if (changed) {
            if (!Timesheet.getTaskRecordDao().isQueued(date, taskId) && recordWasInGrid) {
                // First change of a record not yet queued: keep its initial value as a backup
                Timesheet.getTaskRecordDao().insertOrReplaceBackup(TaskRecordBackup(
                        date, taskId,
                        Timesheet.removeExtraSeconds(record.seconds),
                        record.comment
                ))
            }

            Timesheet.getTaskRecordDao().enqueue(date, taskId)
        }
        // This runs after every stored change, queued or not.
        Timesheet.cutOvertimeIfNeeded(date)
    }
}
