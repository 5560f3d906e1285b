package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.TaskCommentsResultBean
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Stores the downloaded task comments and saves the later of the comments' and the server's revision.
 */
internal class TaskCommentsUpdateRunnable(
	private val result: Ref.ObjectRef<TaskCommentsResultBean>,
	private val currentServerRevision: Long
) : Runnable {
	override fun run() {
		// Comments are stored first, so a failure here leaves the revision unsaved.
		SyncStorageStrategies.taskCommentsResult(result.element)

		// Stores the larger one: comments at 40 and server at 55 store 55.
		DB.instance.revisionDao.insertOrReplace(
				Revision(Revision.Type.TASK_COMMENTS, max(result.element.comments.latestRevision, currentServerRevision))
		)
	}
}
