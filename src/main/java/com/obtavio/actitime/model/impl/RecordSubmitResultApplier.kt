package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.UploadQueueItemDao
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.network.SubmitResult

internal class RecordSubmitResultApplier<Q, R, K, S : SubmitResult>(
	private val filteredQueue: List<Q>,
	private val findSubmitResult: (Q, List<S>) -> S?,
	private val results: List<S>,
	private val getRecordFromDb: (Q) -> R?,
	private val setRecordConflictInDb: (R, Conflict?) -> Unit,
	private val uploadQueueItemDao: UploadQueueItemDao<Q>,
	private val getRecordBackupFromDb: (Q) -> K?,
	private val rollbackRecordAndSetConflictInDb: (K, Conflict) -> Unit
) : Runnable {
	/**
	 * Results are applied item by item, so if a missing result throws, earlier items are already
	 * dequeued.
	 */
	override fun run() =
		filteredQueue.forEach { uploadQueueItem ->
			// search for submit return code
			val submitResult =
				findSubmitResult(uploadQueueItem, results)
					?: throw SyncProtocolException("No submit result for $uploadQueueItem")
			// A null conflict means the upload succeeded.
			val conflict = SyncConverters.syncResultCodeToConflict(submitResult.resultCode)
			// Setting the conflict even when it is null clears a conflict left from an earlier
			// sync.
			val record = getRecordFromDb(uploadQueueItem)
			// save conflict into database if we have a record for this uploadQueueItem
			record?.also { setRecordConflictInDb(it, conflict) }
			// remove from queue = successful upload
			if (conflict == null) {
				// With a record present but a conflict, the item is not dequeued and stays for a
				// later upload.
				++Synchronizer.uploadsCount
				uploadQueueItemDao.dequeue(uploadQueueItem)
			} else if (record == null) {
				// NB. If we have a record, it is already marked as normal record, i.e. we do not need
				// to restore anything.
				// But if we do not have a record, then there must be a backup.
				// If there is even no backup, then something is wrong.
				// Maybe we save the conflict to backup. Or it would not make much sense?
				getRecordBackupFromDb(uploadQueueItem)?.also { backup ->
					rollbackRecordAndSetConflictInDb(backup, conflict)
				}
				// In any case we must dequeue it.
				uploadQueueItemDao.dequeue(uploadQueueItem)
			}
		}
}
