/*
 * Decides whether the comments button is enabled from server info, task data and a comment count.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.model.TaskData
import io.reactivex.functions.Function3

internal object CommentsButtonEnabledCombiner
    : Function3<ServerInfo, TaskData, Int, Boolean> {
    // A null task or a status other than NORMAL gives false; otherwise existing comments or server
    // support for entering them enables it.
    override fun apply(t1: ServerInfo, t2: TaskData, t3: Int) =
        (t2.task?.status == EntityStatus.NORMAL) &&
            (t3 > 0 || t1.supportsEnterTaskComments)
}
