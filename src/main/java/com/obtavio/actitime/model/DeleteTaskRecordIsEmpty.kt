/*
 * A task record counts as empty when isMinutesAndCommentEmpty holds.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord

private object DeleteTaskRecordIsEmpty : (TaskRecord) -> Boolean {
	override fun invoke(it: TaskRecord) = it.isMinutesAndCommentEmpty()
}
