package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.UploadQueueItemDao

internal class RecordBeanCollector<Q, R, B>(
	private val uploadQueueItemDao: UploadQueueItemDao<Q>,
	private val getRecordFromDb: (Q) -> R?,
	private val hasNegativeRecordTime: (R) -> Boolean,
	private val convertRecordToBean: (R) -> B?,
	private val getRecordBackupFromDb: (Q) -> Any?,
	private val createEmptyBean: (Q) -> B?,
	private val beans: MutableList<B>,
	private val filteredQueue: MutableList<Q>
) : Runnable {
	override fun run() =
		uploadQueueItemDao.getUploadQueue().forEach { uploadQueueItem ->
			val record = getRecordFromDb(uploadQueueItem)
			// Items whose record has negative time are neither uploaded nor dequeued, so they stay
			// queued.
			if (record == null || !hasNegativeRecordTime(record)) {
				// bean: B?
				val bean = when {
					// record exists => convert it to bean
					record != null -> convertRecordToBean(record)
					// record is deleted, but there is a backup => empty bean
					getRecordBackupFromDb(uploadQueueItem) != null -> createEmptyBean(uploadQueueItem)
					// record has disappeared abruptly => skip it
					else -> null
				}
				// beans and filteredQueue grow together, so index i of each refers to the same
				// item. An equal bean already collected, or no bean at all, dequeues the item
				// instead.
				if (bean != null && !beans.contains(bean)) {
					beans.add(bean)
					filteredQueue.add(uploadQueueItem)
				} else
					uploadQueueItemDao.dequeue(uploadQueueItem)
			}
		}
}
