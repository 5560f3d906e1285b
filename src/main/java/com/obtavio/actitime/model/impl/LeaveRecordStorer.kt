/*
 * Exposes the leaveRecord callable of SyncStorageStrategies as a (LeaveRecordBean) -> Unit
 * function type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveRecordBean

internal class LeaveRecordStorer(strategies: SyncStorageStrategies) : (LeaveRecordBean) -> Unit
      by strategies::leaveRecord
