/*
 * Picks the leave submit result that belongs to an upload queue item by matching dates.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem
import com.obtavio.actitime.network.LeaveSubmitResult

internal object LeaveSubmitResultFinder : (LeaveRecordUploadQueueItem, List<LeaveSubmitResult>) -> LeaveSubmitResult? {
	override fun invoke(
		uploadQueueItem: LeaveRecordUploadQueueItem,
		submitResults: List<LeaveSubmitResult>
	): LeaveSubmitResult? {
		var res: LeaveSubmitResult? = null
		// Scans in list order and stops at the first result whose date equals the item's; later
		// duplicates are ignored, and an empty list or no match leaves null.
		for (result in submitResults)
			if (result.date == uploadQueueItem.date) {
				res = result
				break
			}
		return res
	}
}
