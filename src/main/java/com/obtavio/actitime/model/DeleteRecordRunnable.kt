/*
 * Deletes one record by key, with the timer, lookup, queue and backup steps passed in as
 * functions, so one flow can serve several record kinds.
 */
package com.obtavio.actitime.model

private class DeleteRecordRunnable<T,L>(
        private val isStarted: (T) -> Boolean,
        private val id: T,
        private val getRecord: (T) -> L?,
        private val deleteRecord: (T) -> Unit,
        private val isEmpty: (L) -> Boolean,
        private val isQueued: (T) -> Boolean,
        private val insertOrReplaceBackup: (L) -> Unit,
        private val enqueue: (T) -> Unit,
        private val postAction: (T) -> Unit
): Runnable {

    override fun run() {

        // A running timer is stopped before its record is removed.
        if (isStarted(id)) {
            Timesheet.stopTimer()
        }

        val record = getRecord(id)

        if (record != null) {

            deleteRecord(id)

            val recordIsEmpty = isEmpty(record)

            if (!recordIsEmpty) {

                // Only a record not yet queued gets a backup. An already queued record keeps the
                // backup made at its first change.
                if (!isQueued(id)) {
                    insertOrReplaceBackup(record)
                }

                // Queue the deletion of a non-empty record
                enqueue(id)
            }
        }

        // postAction runs whether or not a record was found.
        postAction(id)
    }
}
