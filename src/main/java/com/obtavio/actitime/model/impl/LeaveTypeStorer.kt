/*
 * Exposes the leaveType callable of SyncStorageStrategies as a (LeaveTypeBean) -> Unit function
 * type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveTypeBean

internal class LeaveTypeStorer(strategies: SyncStorageStrategies): (LeaveTypeBean) -> Unit
   by strategies::leaveType
