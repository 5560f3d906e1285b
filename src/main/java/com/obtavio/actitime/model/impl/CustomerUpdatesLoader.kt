/*
 * Turns Server.getCustomerUpdates into a (Long, Int) function that returns a DataPortion of
 * customers; CustomersDownloader passes it to Synchronizer.download.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.CustomerBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server

internal class CustomerUpdatesLoader(private val server: Server) :
        (Long, Int) -> DataPortion<CustomerBean> {
    override fun invoke(p1: Long, p2: Int) = server.getCustomerUpdates(p1, p2)
}
