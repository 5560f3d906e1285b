/*
 * Adapts the server's task query to a (revision, portion size) fetcher, fixing the minimum
 * completion date at construction so callers pass only the paging values.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TaskBean
import org.threeten.bp.LocalDate

internal class ActiveTasksFetcher(
		private val server: Server,
		private val minCompletionDate: LocalDate
) : (Long, Int) -> DataPortion<TaskBean> {
	override fun invoke(lastKnownRevision: Long, portionSize: Int): DataPortion<TaskBean> {
		return server.getTasks(minCompletionDate, lastKnownRevision, portionSize)
	}
}
