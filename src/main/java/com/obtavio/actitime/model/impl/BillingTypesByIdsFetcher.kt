/*
 * A function object that forwards an id list to the bound server's getBillingTypesByIds and
 * returns that result.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.BillingTypeBean
import com.obtavio.actitime.network.Server

internal class BillingTypesByIdsFetcher(server: Server): (List<Long>) -> List<BillingTypeBean>
   by server::getBillingTypesByIds
