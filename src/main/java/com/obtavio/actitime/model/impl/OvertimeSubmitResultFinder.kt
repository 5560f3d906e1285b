/*
 * Finds the overtime submit result that belongs to an upload queue item by matching dates.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem
import com.obtavio.actitime.network.OvertimeSubmitResult

internal object OvertimeSubmitResultFinder : (OvertimeRecordUploadQueueItem, List<OvertimeSubmitResult>) -> OvertimeSubmitResult? {
	override fun invoke(
		uploadQueueItem: OvertimeRecordUploadQueueItem,
		submitResults: List<OvertimeSubmitResult>
	): OvertimeSubmitResult? {
		var res: OvertimeSubmitResult? = null
		// Walks the results in list order and keeps the first with an equal date; duplicates after
		// it are ignored, and no match or an empty list returns null.
		for (result in submitResults)
			if (result.date == uploadQueueItem.date) {
				res = result
				break
			}
		return res
	}
}
