/*
 * Turns a task's workflow statuses into the rows of a status picker: headers, explanatory notes
 * and selectable status items. At construction it subscribes to four model streams (visible
 * statuses, the task with its project, general settings and user info), rebuilds the whole row
 * list whenever any of them emits, and hands the list to the view on the main thread. Which rows
 * appear depends on whether task workflow is enabled, whether the task's current status is
 * completed, and whether the project is archived and the user may manage tasks. The status whose
 * id equals chosenWorkflowStatusId is marked checked, and the subscription lives until onDestroy
 * disposes it.
 */
package com.obtavio.actitime.presentation.presenter.statusSelector

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.TaskData
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.view.statusSelector.ChooseWorkflowStatusView
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import io.reactivex.Flowable
import io.reactivex.functions.Function4

@InjectViewState
class ChooseWorkflowStatusPresenter(
        taskId: Long?,
        private val chosenWorkflowStatusId: Long?
) : MvpPresenter<ChooseWorkflowStatusView>() {

    /**
     * With no task id, a single TaskData with null task and project is emitted, so combineLatest
     * still gets a value from this source and the list can be built.
     */
    private val taskFlowable =
            taskId
                    ?.let(TasksModel::taskData)
                    ?: Flowable.just(TaskData(null, null, null))

    /**
     * combineLatest emits only after every source has emitted at least once, then again on each
     * later change. Each emission rebuilds the full list off the main thread. The subscription
     * starts as soon as the presenter is constructed.
     */
    private val workflowStatusesDataDisposable =
            Flowable.combineLatest(
                    TasksModel.visibleWorkflowStatuses(),
                    taskFlowable,
                    GeneralSettingsModel.generalSettings,
                    UserInfoModel.userInfo,
                    Function4 { workflowStatuses: List<WorkflowStatus>,
                                taskData: TaskData,
                                generalSettings: GeneralSettings,
                                userInfo: UserInfo ->
                        createItems(workflowStatuses, taskData.task, taskData.project, generalSettings, userInfo)
                    }
            ).subscribeOnIO().observeOnMainThread().subscribe { viewState.setWorkflowStatuses(it) }

    /**
     * Forwards the id straight to the view; it does not affect the checked flags, which come only
     * from chosenWorkflowStatusId.
     */
    fun onCreate(selectedWorkflowStatusId: Long) {
        viewState.setSelectedWorkflowStatus(selectedWorkflowStatusId)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so that no further lists are pushed to the view state
        // once the presenter is torn down.
        workflowStatusesDataDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Always starts with the "change status" header, then follows one of three paths. With
     * workflow enabled, rows are grouped by completed and open statuses. With workflow disabled in
     * an archived project the user cannot manage, only a cannot-reopen note is shown. Otherwise
     * the default open and completed statuses are offered.
     */
    private fun createItems(
            workflowStatuses: List<WorkflowStatus>,
            task: Task?,
            project: Project?,
            generalSettings: GeneralSettings,
            userInfo: UserInfo
    ): List<ChooseWorkflowStatusView.ItemViewEntity> {
        val items = mutableListOf<ChooseWorkflowStatusView.ItemViewEntity>()
        items.add(
                ChooseWorkflowStatusView.HeaderItemViewEntity(
                        headerType = ChooseWorkflowStatusView.HeaderType.HEADER,
                        textResId = R.string.change_status,
                        generalSettings = generalSettings,
                        hasSmallTopPadding = false
                )
        )
        // A missing project counts as not archived.
        val projectIsArchived = project?.archived ?: false
        // A null project has a null status, which is not UNAVAILABLE, so then only the user's flag
        // decides.
        val userCanManageTasks =
                userInfo.canManageTasks && project?.status != EntityStatus.UNAVAILABLE
        if (generalSettings.taskWorkflowEnabled) {
            val uncompletedStatuses = getFilteredStatuses(workflowStatuses, false)
            val completedStatuses = getFilteredStatuses(workflowStatuses, true)

            // The task's current status is looked up by its editable workflowStatusId. If there is
            // no task or no match, taskStatus is null and the open-task layout below is used.
            val taskStatus =
                    workflowStatuses.firstOrNull { it.id == task?.editableFields?.workflowStatusId }
            // For a completed task the completed statuses come first, followed by a reopen header
            // and then either the open statuses or a note explaining why reopening is not
            // possible.
            if (taskStatus?.isCompleted == true) {
                completedStatuses.forEach { items.add(createStatusItem(it, generalSettings, projectIsArchived)) }
                items.add(
                        ChooseWorkflowStatusView.HeaderItemViewEntity(
                                headerType = ChooseWorkflowStatusView.HeaderType.HEADER,
                                textResId = R.string.reopen_task,
                                generalSettings = generalSettings,
                                hasSmallTopPadding = false
                        )
                )
                // In an archived project without manage rights, the open statuses are left out
                // entirely, so the task cannot be reopened from here.
                if (projectIsArchived && !userCanManageTasks) {
                    items.add(
                            ChooseWorkflowStatusView.NoteItemViewEntity(
                                    noteType = ChooseWorkflowStatusView.NoteType.CANNOT_REOPEN,
                                    textResId = R.string.cannot_reopen_task_note,
                                    generalSettings = generalSettings
                            )
                    )
                } else {
                    // The user can still reopen the task, but is warned first; the open items
                    // built below also require confirmation because the project is archived.
                    if (projectIsArchived && userCanManageTasks) {
                        items.add(
                                ChooseWorkflowStatusView.NoteItemViewEntity(
                                        noteType = ChooseWorkflowStatusView.NoteType.REOPEN,
                                        textResId = R.string.task_reopening_note,
                                        generalSettings = generalSettings
                                )
                        )
                    }
                    uncompletedStatuses.forEach { items.add(createStatusItem(it, generalSettings, projectIsArchived)) }
                }
            } else {
                // For an open task, or one whose status is unknown, the list shows an open
                // subheader, the open statuses, a completed subheader and then the completed
                // statuses.
                items.add(
                        ChooseWorkflowStatusView.HeaderItemViewEntity(
                                headerType = ChooseWorkflowStatusView.HeaderType.SUBHEADER,
                                textResId = R.string.open_tasks_uc,
                                generalSettings = generalSettings,
                                hasSmallTopPadding = true
                        )
                )
                uncompletedStatuses.forEach { items.add(createStatusItem(it, generalSettings, projectIsArchived)) }
                items.add(
                        ChooseWorkflowStatusView.HeaderItemViewEntity(
                                headerType = ChooseWorkflowStatusView.HeaderType.SUBHEADER,
                                textResId = R.string.completed_tasks_uc,
                                generalSettings = generalSettings,
                                hasSmallTopPadding = false
                        )
                )
                completedStatuses.forEach { items.add(createStatusItem(it, generalSettings, projectIsArchived)) }
            }
        } else if (projectIsArchived && !userCanManageTasks) {
            items.add(
                    ChooseWorkflowStatusView.NoteItemViewEntity(
                            noteType = ChooseWorkflowStatusView.NoteType.CANNOT_REOPEN,
                            textResId = R.string.cannot_reopen_task_note,
                            generalSettings = generalSettings
                    )
            )
        } else {
            // Without task workflow, only the two default statuses are offered, whatever statuses
            // the model returned.
            val defaultOpen = WorkflowStatus.defaultOpen
            val defaultCompleted = WorkflowStatus.defaultCompleted
            // The checked state comes from chosenWorkflowStatusId, not from the task. If the
            // chosen id matches a completed status, taskStatus is true, so open is unchecked and
            // completed is checked. If nothing matches, including a null id, open is checked.
            val taskStatus =
                    workflowStatuses.firstOrNull { it.id == chosenWorkflowStatusId }?.isCompleted
                            ?: false
            items.add(
                    createStatusItem(
                            workflowStatus = defaultOpen,
                            generalSettings = generalSettings,
                            checked = !taskStatus,
                            isProjectArchived = projectIsArchived
                    )
            )
            // The reopen note sits between the open and completed items, so it appears just under
            // the choice it refers to.
            if (projectIsArchived && userCanManageTasks) {
                items.add(
                        ChooseWorkflowStatusView.NoteItemViewEntity(
                                noteType = ChooseWorkflowStatusView.NoteType.REOPEN,
                                textResId = R.string.task_reopening_note,
                                generalSettings = generalSettings
                        )
                )
            }
            items.add(
                    createStatusItem(
                            workflowStatus = defaultCompleted,
                            generalSettings = generalSettings,
                            checked = taskStatus,
                            isProjectArchived = projectIsArchived
                    )
            )

        }
        return items
    }

    /**
     * The two calls with false and true split the list by isCompleted, so together they cover each
     * status exactly once, keeping the input order.
     */
    private fun getFilteredStatuses(
            statuses: List<WorkflowStatus>,
            completed: Boolean
    ) = statuses.filter { if (completed) it.isCompleted else !it.isCompleted }

    /**
     * In an archived project an open status reopens the project, so choosing one asks for
     * confirmation first.
     */
    private fun createStatusItem(
            workflowStatus: WorkflowStatus,
            generalSettings: GeneralSettings,
            checked: Boolean,
            isProjectArchived: Boolean
    ) =
            ChooseWorkflowStatusView.WorkflowStatusItemViewEntity(
                    ChooseWorkflowStatusView.WorkflowStatusViewEntity(
                            id = workflowStatus.id,
                            name = StatusUtils.getStatusName(workflowStatus, generalSettings),
                            icon = StatusUtils.getStatusIcon(workflowStatus),
                            iconColor = StatusUtils.getStatusIconColor(workflowStatus, generalSettings),
                            nameColor = StatusUtils.getStatusTextColor(workflowStatus, generalSettings),
                            requiresConfirmation = isProjectArchived && !workflowStatus.isCompleted
                    ),
                    checked
            )

    /**
     * A status is shown as checked when its id equals chosenWorkflowStatusId.
     */
    private fun createStatusItem(
            workflowStatus: WorkflowStatus,
            generalSettings: GeneralSettings,
            isProjectArchived: Boolean
    ) = createStatusItem(
            workflowStatus,
            generalSettings,
            workflowStatus.id == chosenWorkflowStatusId,
            isProjectArchived
    )
}
