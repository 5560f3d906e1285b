/*
 * Applies one portion of assignment changes locally: creates stubs for newly assigned projects,
 * marks dropped projects and their tasks unavailable, and saves the assignments revision.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.DataPortion
import kotlin.jvm.internal.Ref

internal class AssignmentsSyncRunnable(
	private val projectIdsToDownload: List<Number>,
	private val projectIdsToMarkAsUnavailable: List<Number>,
	private val portion: DataPortion<*>,
	private val lastKnownRevision: Ref.LongRef
) : Runnable {
	override fun run() {
		projectIdsToDownload.forEach { projectId -> Synchronizer.createProjectStubOrMarkUnknown(projectId.toLong()) }

		projectIdsToMarkAsUnavailable.forEach({ projectId ->
			val project = DB.instance.projectDao.getById(projectId.toLong())

			// Ids with no stored project are skipped.
			project?.let {
				DB.instance.projectDao.insertOrReplace(it.copy(status = EntityStatus.UNAVAILABLE))

				DB.instance.taskDao.markTasksUnavailable(projectId.toLong())
				// The project's comments are flagged as not loaded.
				DB.instance.taskDao.setCommentsOfProjectLoaded(false, projectId.toLong())
			}
		})

		// An empty portion keeps the old revision, both in the shared ref and in the database.
		if (portion.objects.isNotEmpty()) {
			// The shared ref lets the caller see the new revision after run returns.
			this.lastKnownRevision.element = portion.latestRevision

			DB.instance.revisionDao.insertOrReplace(Revision(Revision.Type.ASSIGNMENTS, this.lastKnownRevision.element))
		}
	}
}
