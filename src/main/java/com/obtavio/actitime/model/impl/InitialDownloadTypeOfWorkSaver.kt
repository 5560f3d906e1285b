/*
 * Wraps the storage strategies as a function, so each billing type bean it receives goes to the
 * type of work strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.BillingTypeBean

internal class InitialDownloadTypeOfWorkSaver(private val strategies: SyncStorageStrategies) : (BillingTypeBean) -> Unit {
  override fun invoke(p1: BillingTypeBean) {
    strategies.typeOfWork(p1)
  }
}
