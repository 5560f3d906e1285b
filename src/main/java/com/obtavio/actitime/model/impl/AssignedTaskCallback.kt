/*
 * Passes each received task bean unchanged to the receiver's task storage strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TaskBean

internal class AssignedTaskCallback(private val receiver: SyncStorageStrategies) : (TaskBean) -> Unit {
	override fun invoke(task: TaskBean) {
		receiver.task(task)
	}
}
