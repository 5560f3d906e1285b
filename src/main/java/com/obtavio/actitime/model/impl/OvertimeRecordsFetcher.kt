/*
 * Fetches one portion of overtime records after the given revision, with the start date fixed to
 * Synchronizer.longAgo so callers supply only the paging values.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.OvertimeRecordBean
import com.obtavio.actitime.network.Server

internal class OvertimeRecordsFetcher(private val server: Server) : (Long, Int) -> DataPortion<OvertimeRecordBean> {
	override fun invoke(lastKnownRevision: Long, portionSize: Int): DataPortion<OvertimeRecordBean> {
		return server.getOvertime(Synchronizer.longAgo, lastKnownRevision, portionSize)
	}
}
