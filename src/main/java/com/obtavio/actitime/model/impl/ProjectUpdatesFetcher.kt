/*
 * Fetches one portion of project updates after the given revision; unlike the record fetchers,
 * this server query takes no start date.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Server

internal class ProjectUpdatesFetcher(private val receiver: Server) : (Long, Int) -> DataPortion<ProjectBean> {
	override fun invoke(lastKnownRevision: Long, portionSize: Int): DataPortion<ProjectBean> {
		return receiver.getProjectUpdates(lastKnownRevision, portionSize)
	}
}
