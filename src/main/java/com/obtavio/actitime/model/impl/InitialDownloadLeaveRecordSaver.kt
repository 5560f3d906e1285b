/*
 * Wraps the storage strategies as a function, so each leave record bean it receives goes to the
 * leave record strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveRecordBean

internal class InitialDownloadLeaveRecordSaver(private val strategies: SyncStorageStrategies) : (LeaveRecordBean) -> Unit {
  override fun invoke(p1: LeaveRecordBean) {
    strategies.leaveRecord(p1)
  }
}
