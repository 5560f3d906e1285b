package com.obtavio.actitime.model

/**
 * Restores a queued record from its backup (or deletes it if there is no backup)
 * and removes it from the queue, stopping the timer first if it runs on this record.
 */
internal class RollbackRecordRunnable<T : Any, B : Any, R : Any>(
        private val isQueued: (id: T) -> Boolean,
        private val id: T,
        private val isStarted: (id: T) -> Boolean,
        private val getBackup: (id: T) -> B?,
        private val insertOrReplace: (record: R) -> Unit,
        private val recordFromBackup: (backup: B) -> R,
        private val delete: (id: T) -> Unit,
        private val dequeue: (id: T) -> Unit
) : Runnable {
    override fun run() {
        // Only a queued record has a saved state to return to, so anything else fails.
        if (!isQueued(id))
            throw IllegalArgumentException("No changes to roll back for record $id")

        // Stop the timer before the record it is counting is replaced or deleted.
        if (isStarted(id))
            Timesheet.stopTimer()

        // A null backup means nothing existed before queuing, so delete.
        val backup = getBackup(id)
        if (backup != null)
            insertOrReplace(recordFromBackup(backup))
        else delete(id)

        dequeue(id)
    }
}
