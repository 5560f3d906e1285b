/*
 * Adapts Server.getBillingTypeUpdates to a two-argument function that returns a DataPortion of
 * billing types, passing both arguments through unchanged.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.BillingTypeBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server

internal class BillingTypeUpdatesLoader(private val server: Server) :
        (Long, Int) -> DataPortion<BillingTypeBean> {
    override fun invoke(p1: Long, p2: Int) = server.getBillingTypeUpdates(p1, p2)
}
