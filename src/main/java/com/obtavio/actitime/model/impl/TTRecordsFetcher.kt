/*
 * Fetches one portion of TTRecordBean records after the given revision, with the start date fixed
 * to Synchronizer.longAgo.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TTRecordBean

internal class TTRecordsFetcher(private val server: Server) : (Long, Int) -> DataPortion<TTRecordBean> {
	override fun invoke(lastKnownRevision: Long, portionSize: Int): DataPortion<TTRecordBean> {
		return server.getTTRecords(Synchronizer.longAgo, lastKnownRevision, portionSize)
	}
}
