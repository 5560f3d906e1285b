/*
 * Completable source that runs Timesheet.createTaskRecord with the stored values and then signals
 * completion.
 */
package com.obtavio.actitime.model

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

import org.threeten.bp.LocalDate

private class CreateTaskRecordSubscriber(
        private val date: LocalDate,
        private val taskId: Long,
        private val seconds: Long,
        private val comment: String
): CompletableOnSubscribe {

    override fun subscribe(it: CompletableEmitter) {
        // If this throws, onComplete is never reached.
        Timesheet.createTaskRecord(date, taskId, seconds, comment)
        it.onComplete()
    }
}
