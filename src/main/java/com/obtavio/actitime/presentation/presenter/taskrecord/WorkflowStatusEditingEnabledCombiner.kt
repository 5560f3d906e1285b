/*
 * Allows workflow status editing only when the task exists with NORMAL status and the server
 * supports modifying workflow status; a null task gives false.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.model.TaskData

import io.reactivex.functions.BiFunction

internal object WorkflowStatusEditingEnabledCombiner : BiFunction<ServerInfo, TaskData, Boolean> {
    override fun apply(serverInfo: ServerInfo, taskData: TaskData): Boolean {
        return taskData.task?.status == EntityStatus.NORMAL && serverInfo.supportsModifyWorkflowStatus
    }
}
