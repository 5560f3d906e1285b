/*
 * Passes each ProjectBean to the project method of the given strategies, so that call can be used
 * as a plain function.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ProjectBean

internal class ProjectSaver(private val strategies: SyncStorageStrategies) : (ProjectBean) -> Unit {
    override fun invoke(p1: ProjectBean) {
        strategies.project(p1)
    }

}
