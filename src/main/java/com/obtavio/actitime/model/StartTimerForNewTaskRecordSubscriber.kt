/*
 * Creates a task record for a date and task, with the given starting seconds and an empty comment,
 * then starts that record's timer, all inside one database transaction.
 */
package com.obtavio.actitime.model

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import org.threeten.bp.LocalDate

private class StartTimerForNewTaskRecordSubscriber(
        private val date: LocalDate,
        private val taskId: Long,
        private val startSeconds: Long) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        Timesheet.getDb().runInTransaction {
            Timesheet.createTaskRecord(date, taskId, startSeconds, "")
            Timesheet.startTimerForTaskRecord(date, taskId)
        }
        // This line runs only if the transaction block returns without throwing, so the emitter
        // completes only after both steps.
        emitter.onComplete()
    }
}
