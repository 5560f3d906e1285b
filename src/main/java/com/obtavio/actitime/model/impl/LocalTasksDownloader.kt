/*
 * Hands each task bean held in the shared reference to the task storage strategy, reading the list
 * only when run.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TaskBean
import kotlin.jvm.internal.Ref

/**
 * Stores the given task beans.
 */
internal class LocalTasksDownloader(private val taskBeans: Ref.ObjectRef<List<TaskBean>>) : Runnable {
	override fun run() {
		taskBeans.element.forEach(SyncStorageStrategies::task)
	}
}
