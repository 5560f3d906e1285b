/*
 * Wraps the server call that submits a batch of overtime beans, passing the beans and the time
 * value through unchanged and returning the server's result list as is.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.OvertimeRecordBean
import com.obtavio.actitime.network.OvertimeSubmitResult
import com.obtavio.actitime.network.Server

internal class OvertimeRecordSubmitter(
	private val server: Server
) : (List<OvertimeRecordBean>, Long) -> List<OvertimeSubmitResult> {
	override fun invoke(beans: List<OvertimeRecordBean>, time: Long): List<OvertimeSubmitResult> =
		server.submitOvertimeRecords(beans, time)
}
