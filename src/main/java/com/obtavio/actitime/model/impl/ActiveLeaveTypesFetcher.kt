/*
 * Adapts the server's active leave type query into a function of the last seen id and a count,
 * returning one portion per call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.LeaveTypeBean
import com.obtavio.actitime.network.Server

internal class ActiveLeaveTypesFetcher(private val server: Server) : (Long, Int) -> DataPortion<LeaveTypeBean> {
  override fun invoke(lastId: Long, count: Int): DataPortion<LeaveTypeBean> {
    return server.getActiveLeaveTypes(lastId, count)
  }
}
