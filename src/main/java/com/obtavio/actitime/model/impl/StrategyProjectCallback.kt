/*
 * Forwards each received project bean unchanged to the receiver's project storage strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ProjectBean

internal class StrategyProjectCallback(private val receiver: SyncStorageStrategies) : (ProjectBean) -> Unit {
	override fun invoke(project: ProjectBean) {
		receiver.project(project)
	}
}
