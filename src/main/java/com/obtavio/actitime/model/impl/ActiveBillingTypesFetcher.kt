/*
 * Adapts the server's active billing type query into a function of the last seen id and a count,
 * returning one portion per call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.BillingTypeBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server

internal class ActiveBillingTypesFetcher(private val server: Server) : (Long, Int) -> DataPortion<BillingTypeBean> {
  override fun invoke(lastId: Long, count: Int): DataPortion<BillingTypeBean> {
    return server.getActiveBillingTypes(lastId, count)
  }
}
