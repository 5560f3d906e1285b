/*
 * Adapts the server's active customer query into a function of the last seen id and a count,
 * returning one portion per call.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.CustomerBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server

internal class ActiveCustomersFetcher(private val server: Server) : (Long, Int) -> DataPortion<CustomerBean> {
  override fun invoke(lastId: Long, count: Int): DataPortion<CustomerBean> {
    return server.getActiveCustomers(lastId, count)
  }
}
