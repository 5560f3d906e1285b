/*
 * Forwards each CustomerBean to strategies.customer, just as CustomerSaver does;
 * CustomersDownloader uses this class as its saver.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.CustomerBean

internal class CustomerUpdateSaver(private val strategies: SyncStorageStrategies) : (CustomerBean) -> Unit {
    override fun invoke(p1: CustomerBean) {
        strategies.customer(p1)
    }

}
