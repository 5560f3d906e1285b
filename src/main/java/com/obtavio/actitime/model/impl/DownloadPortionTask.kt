package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.DataPortion
import kotlin.jvm.internal.Ref

/**
 * Stores the objects of a downloaded portion, processes its additional info and,
 * if the portion isn't empty, remembers its latest revision.
 */
internal class DownloadPortionTask(
	private val portion: DataPortion<*>,
	private val storageStrategy: (Any?) -> Unit,
	private val additionalInfo: Any?,
	private val processAdditionalInfoMethod: ((Any?) -> Unit)?,
	private val lastKnownRevision: Ref.LongRef,
	private val revisionType: Revision.Type?
) : Runnable {
	override fun run() {
		portion.objects.forEach(storageStrategy)

		// Extra info is handled only when present and a method is given.
		if (additionalInfo != null) {
			processAdditionalInfoMethod?.invoke(additionalInfo)
		}

		// An empty portion keeps the previous revision in both the shared ref and the database.
		if (portion.objects.isNotEmpty()) {
			lastKnownRevision.element = portion.latestRevision

			// A null revision type updates only the ref, not the database.
			revisionType?.let { DB.instance.revisionDao.insertOrReplace(Revision(it, lastKnownRevision.element)) }
		}
	}
}
