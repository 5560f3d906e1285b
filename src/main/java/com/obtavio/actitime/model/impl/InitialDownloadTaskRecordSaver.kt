/*
 * Wraps the storage strategies as a function, so each task record bean it receives goes to the
 * task record strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TTRecordBean

internal class InitialDownloadTaskRecordSaver(private val strategies: SyncStorageStrategies) : (TTRecordBean) -> Unit {
  override fun invoke(p1: TTRecordBean) {
    strategies.taskRecord(p1)
  }
}
