/*
 * Wraps the storage strategies as a function, so each customer bean it receives goes to the
 * customer strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.CustomerBean

internal class InitialDownloadCustomerSaver(private val strategies: SyncStorageStrategies) : (CustomerBean) -> Unit {
  override fun invoke(p1: CustomerBean) {
    strategies.customer(p1)
  }
}
