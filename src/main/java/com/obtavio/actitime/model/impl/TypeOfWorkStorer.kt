/*
 * Exposes the typeOfWork callable of SyncStorageStrategies as a function that takes
 * BillingTypeBean, the bean BillingTypesByIdsFetcher returns.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.BillingTypeBean

internal class TypeOfWorkStorer(strategies: SyncStorageStrategies): (BillingTypeBean) -> Unit
   by strategies::typeOfWork
