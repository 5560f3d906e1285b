/*
 * Wraps the storage strategies as a function, so each task bean it receives goes to the task
 * strategy.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TaskBean

internal class InitialDownloadTaskSaver(private val strategies: SyncStorageStrategies) : (TaskBean) -> Unit {
  override fun invoke(p1: TaskBean) {
    strategies.task(p1)
  }
}
