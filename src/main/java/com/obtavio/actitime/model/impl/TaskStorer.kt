/*
 * Exposes the task callable of SyncStorageStrategies as a (TaskBean) -> Unit function type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.TaskBean

internal class TaskStorer(strategies: SyncStorageStrategies): (TaskBean) -> Unit
   by strategies::task
