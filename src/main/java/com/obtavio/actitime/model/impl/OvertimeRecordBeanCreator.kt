/*
 * Builds an overtime bean for an upload queue item using only the item's date.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem
import com.obtavio.actitime.network.OvertimeRecordBean

internal object OvertimeRecordBeanCreator : (OvertimeRecordUploadQueueItem) -> OvertimeRecordBean {
	/**
	 * The second argument evaluates to 0 - 1 = -1, the same value for every item.
	 */
	override fun invoke(overtimeRecordUploadQueueItem: OvertimeRecordUploadQueueItem): OvertimeRecordBean =
		OvertimeRecordBean(
			overtimeRecordUploadQueueItem.date,
			0 - 1
		)
}
