/*
 * Marks the tasks with the given ids as unknown in the local task table.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB

internal object MarkUnavailableTasksAsUnknown : (List<Long>) -> Unit {
	override fun invoke(unavailableTaskIds: List<Long>) {
		DB.instance.taskDao.markTasksAsUnknown(unavailableTaskIds)
	}
}
