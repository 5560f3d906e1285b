/*
 * Stores the task comments result from the shared reference when run, without recording any
 * revision.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TaskCommentsResultBean
import kotlin.jvm.internal.Ref

internal class UnloadedTaskCommentsRunnable(private val result: Ref.ObjectRef<TaskCommentsResultBean>) : Runnable {
	override fun run() {
		SyncStorageStrategies.taskCommentsResult(result.element)
	}
}
