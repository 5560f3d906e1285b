/*
 * Wraps the storage strategies as a function, so each project bean it receives goes to the project
 * strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ProjectBean

internal class InitialDownloadProjectSaver(private val strategies: SyncStorageStrategies) : (ProjectBean) -> Unit {
  override fun invoke(p1: ProjectBean) {
    strategies.project(p1)
  }
}
