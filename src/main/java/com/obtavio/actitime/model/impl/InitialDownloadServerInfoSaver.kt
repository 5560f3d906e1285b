/*
 * Wraps the storage strategies as a function that passes a login result, two integers and three
 * nullable strings unchanged, in the same order, to the server info strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LoginResult

internal class InitialDownloadServerInfoSaver(private val strategies: SyncStorageStrategies) : (LoginResult, Int, Int, String?, String?, String?) -> Unit {
  override fun invoke(p1: LoginResult, p2: Int, p3: Int, p4: String?, p5: String?, p6: String?) {
    strategies.serverInfo(p1, p2, p3, p4, p5, p6)
  }
}
