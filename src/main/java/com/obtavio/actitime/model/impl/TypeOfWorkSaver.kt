/*
 * Passes each BillingTypeBean to the typeOfWork method of the given strategies, so that call can
 * be used as a plain function.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.BillingTypeBean

internal class TypeOfWorkSaver(private val strategies: SyncStorageStrategies) : (BillingTypeBean) -> Unit {
    override fun invoke(p1: BillingTypeBean) {
        strategies.typeOfWork(p1)
    }

}
