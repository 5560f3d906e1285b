/*
 * Merges eight reactive inputs into one EditTaskPresenter.ExtendedTaskWithProject for the
 * presenter to render. Each emission maps the workflow status through StatusUtils into a view
 * entity with icon, colours and name. It turns the two same-as-backup flags into changed flags by
 * negation, and allows comments and status editing only when the task is in NORMAL status. An
 * absent task or project passes through as null.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.view.tasks.EditTaskView
import io.reactivex.functions.Function8

/** combines task, project, workflow status, settings, comments count and server info in {EditTaskPresenter.recreateTaskAndProjectDisposable} */
internal object ExtendedTaskWithProjectCombiner : Function8<Optional<Task>, Boolean, Boolean, Optional<Project>, WorkflowStatus, GeneralSettings, Int, ServerInfo, EditTaskPresenter.ExtendedTaskWithProject> {
    /**
     * A task that is absent or not NORMAL yields count 0 and both flags false. For example, a
     * NORMAL task with 0 comments shows comments only if the server supports entering them, while
     * one with 3 comments shows them regardless.
     */
    override fun apply(task: Optional<Task>, isProjectIdSameInTaskAndBackup: Boolean, isStatusSameInTaskAndBackup: Boolean, projectOptional: Optional<Project>, workflowStatus: WorkflowStatus, generalSettings: GeneralSettings, commentsCount: Int, serverInfo: ServerInfo): EditTaskPresenter.ExtendedTaskWithProject { return EditTaskPresenter.ExtendedTaskWithProject(task.value, !isProjectIdSameInTaskAndBackup, !isStatusSameInTaskAndBackup, projectOptional.value, EditTaskView.WorkflowStatusViewEntity(workflowStatus.id, StatusUtils.getStatusIcon(workflowStatus), StatusUtils.getStatusIconColor(workflowStatus, generalSettings), StatusUtils.getStatusTextColor(workflowStatus, generalSettings), StatusUtils.getStatusName(workflowStatus, generalSettings)), if (task.value?.status == EntityStatus.NORMAL) commentsCount else 0, task.value?.status == EntityStatus.NORMAL && (commentsCount > 0 || serverInfo.supportsEnterTaskComments), task.value?.status == EntityStatus.NORMAL && serverInfo.supportsModifyWorkflowStatus) }
}
