/*
 * Forwards each LeaveTypeBean to strategies.leaveType, just as LeaveTypeSaver does;
 * LeaveTypesDownloader uses this class as its saver.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveTypeBean

internal class LeaveTypeUpdateSaver(private val strategies: SyncStorageStrategies) : (LeaveTypeBean) -> Unit {
    override fun invoke(p1: LeaveTypeBean) {
        strategies.leaveType(p1)
    }

}
