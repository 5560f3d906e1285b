/*
 * Asks the server which locally stored tasks of the updated projects are no longer available,
 * returning an empty list when the check is switched off.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Server

internal class UnavailableTaskIdsFetcher(
		private val downloadUnavailableTaskIds: Boolean,
		private val server: Server
) : (DataPortion<ProjectBean>) -> List<Long> {
	override fun invoke(projectsUpdate: DataPortion<ProjectBean>): List<Long> {
		if (!downloadUnavailableTaskIds) {
			return emptyList()
		}
		val projectIds = projectsUpdate.objects.map { it.id }
		// Non-positive ids are dropped, so ids 5, -2 and 0 leave only 5.
		val availableTaskIds = DB.instance.taskDao.getTaskIdsByProjectIds(projectIds).filter { it > 0 }

		// With nothing left to check, the server is not called at all.
		return if (availableTaskIds.isEmpty()) emptyList() else server.getUnavailableTaskIds(availableTaskIds)
	}
}
