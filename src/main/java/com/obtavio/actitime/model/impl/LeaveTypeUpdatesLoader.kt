/*
 * Turns Server.getLeaveTypeUpdates into a (Long, Int) function that returns a DataPortion of leave
 * types; LeaveTypesDownloader passes it to Synchronizer.download.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.LeaveTypeBean
import com.obtavio.actitime.network.Server

internal class LeaveTypeUpdatesLoader(private val server: Server) :
        (Long, Int) -> DataPortion<LeaveTypeBean> {
    override fun invoke(p1: Long, p2: Int) = server.getLeaveTypeUpdates(p1, p2)
}
