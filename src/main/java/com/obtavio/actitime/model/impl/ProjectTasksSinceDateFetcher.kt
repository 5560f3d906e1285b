/*
 * Fixes one minimum completion date and adapts the server's project task query into a function of
 * project id, last seen id and count, returning one portion per call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TaskBean
import org.threeten.bp.LocalDate

private class ProjectTasksSinceDateFetcher(private val server: Server, private val minCompletionDate: LocalDate) : (Long, Long, Int) -> DataPortion<TaskBean> {
  override fun invoke(projectId: Long, lastId: Long, count: Int): DataPortion<TaskBean> {
    return server.getProjectTasks(projectId, minCompletionDate, lastId, count)
  }
}
