/*
 * Fetches one portion of one assignment's project tasks: each call builds Synchronizer's wrapped
 * project-task query for the fixed server and completion date, then applies it to the bean's
 * project id.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.AssignmentBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TaskBean
import org.threeten.bp.LocalDate

internal class ProjectTasksFetcher(
		private val server: Server,
		private val minCompletionDate: LocalDate,
		private val bean: AssignmentBean
) : (Long, Int) -> DataPortion<TaskBean> {
	override fun invoke(lastRevision: Long, limit: Int): DataPortion<TaskBean> {
		return Synchronizer.getProjectTasksWrapperMethod(server, minCompletionDate)(bean.projectId, lastRevision, limit)
	}
}
