/*
 * Wraps the storage strategies as a function, so each leave type bean it receives goes to the
 * leave type strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveTypeBean

internal class InitialDownloadLeaveTypeSaver(private val strategies: SyncStorageStrategies) : (LeaveTypeBean) -> Unit {
  override fun invoke(p1: LeaveTypeBean) {
    strategies.leaveType(p1)
  }
}
