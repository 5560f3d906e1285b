/*
 * Fetches one portion of leave records after the given revision, with the start date fixed to
 * Synchronizer.longAgo so callers supply only the paging values.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.LeaveRecordBean
import com.obtavio.actitime.network.Server

internal class LeaveRecordsFetcher(private val server: Server) : (Long, Int) -> DataPortion<LeaveRecordBean> {
	override fun invoke(lastKnownRevision: Long, portionSize: Int): DataPortion<LeaveRecordBean> {
		return server.getLeaveRecords(Synchronizer.longAgo, lastKnownRevision, portionSize)
	}
}
