/*
 * Wraps Server.getCustomersByIds as a function that passes the id list through unchanged and
 * returns the server's customer list.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.CustomerBean
import com.obtavio.actitime.network.Server

internal class CustomersByIdsLoader(private val server: Server) : (List<Long>) -> List<CustomerBean> {
    override fun invoke(ids: List<Long>) = server.getCustomersByIds(ids)
}
