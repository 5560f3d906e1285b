/*
 * Exposes the overtimeRecord callable of SyncStorageStrategies as an (OvertimeRecordBean) -> Unit
 * function type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.OvertimeRecordBean

internal class OvertimeRecordStorer(strategies: SyncStorageStrategies): (OvertimeRecordBean) -> Unit
   by strategies::overtimeRecord
