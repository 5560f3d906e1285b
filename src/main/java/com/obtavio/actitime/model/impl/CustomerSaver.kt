/*
 * Passes each CustomerBean to the customer method of the given strategies, so that call can be
 * used as a plain function.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.CustomerBean

internal class CustomerSaver(private val strategies: SyncStorageStrategies) : (CustomerBean) -> Unit {
    override fun invoke(p1: CustomerBean) {
        strategies.customer(p1)
    }

}
