/*
 * Stores a workflow statuses result, then saves its current revision as the workflow statuses
 * revision.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.WorkflowStatusesResultBean

internal class WorkflowStatusesRunnable(
	private val workflowStatusesResultBean: WorkflowStatusesResultBean
) : Runnable {
	override fun run() {
		SyncStorageStrategies.workflowStatuses(workflowStatusesResultBean)

		// Written after the statuses, so a failure while storing them leaves the previous revision
		// in place.
		DB.instance.revisionDao.insertOrReplace(
			Revision(Revision.Type.WORKFLOW_STATUSES, workflowStatusesResultBean.currentRevision)
		)
	}
}
