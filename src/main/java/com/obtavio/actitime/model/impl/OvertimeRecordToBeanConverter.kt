/*
 * Adapts the shared sync converters into a one-argument function that turns an overtime record
 * into its network bean.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.network.OvertimeRecordBean

internal class OvertimeRecordToBeanConverter(
	private val converters: SyncConverters
) : (OvertimeRecord) -> OvertimeRecordBean {
	override fun invoke(r: OvertimeRecord): OvertimeRecordBean =
		converters.overtimeRecordToBean(r)
}
