/*
 * Shows the edit panel only when the server supports entering task comments, no conflict is
 * present, and the task has NORMAL status. A missing task gives false, because its null-safe
 * status never equals NORMAL.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.Task

import io.reactivex.functions.Function3

internal object TaskCommentsPresenterIsEditPanelVisibleObservable:Function3<ServerInfo, Optional<Conflict>, Optional<Task>, Boolean> {
    override fun apply(serverInfo: ServerInfo, conflictOptional: Optional<Conflict>, taskOptional: Optional<Task>): Boolean {
        return serverInfo.supportsEnterTaskComments && conflictOptional.value == null && taskOptional.value?.status == EntityStatus.NORMAL
    }
}
