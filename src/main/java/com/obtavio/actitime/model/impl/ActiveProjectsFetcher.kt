/*
 * Adapts the server's active project query into a function of the last seen id and a count,
 * returning one portion per call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Server

internal class ActiveProjectsFetcher(private val server: Server) : (Long, Int) -> DataPortion<ProjectBean> {
  override fun invoke(lastId: Long, count: Int): DataPortion<ProjectBean> {
    return server.getActiveProjects(lastId, count)
  }
}
