/*
 * Passes each LeaveTypeBean to the leaveType method of the given strategies, so that call can be
 * used as a plain function.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveTypeBean

internal class LeaveTypeSaver(private val strategies: SyncStorageStrategies) : (LeaveTypeBean) -> Unit {
    override fun invoke(p1: LeaveTypeBean) {
        strategies.leaveType(p1)
    }

}
