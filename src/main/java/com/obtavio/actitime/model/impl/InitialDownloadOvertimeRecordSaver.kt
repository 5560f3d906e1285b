/*
 * Wraps the storage strategies as a function, so each overtime record bean it receives goes to the
 * overtime record strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.OvertimeRecordBean

internal class InitialDownloadOvertimeRecordSaver(private val strategies: SyncStorageStrategies) : (OvertimeRecordBean) -> Unit {
  override fun invoke(p1: OvertimeRecordBean) {
    strategies.overtimeRecord(p1)
  }
}
