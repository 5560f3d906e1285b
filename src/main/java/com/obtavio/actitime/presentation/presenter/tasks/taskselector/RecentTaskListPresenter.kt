/*
 * Builds the recent-task list for a task selector and routes clicks on it. In init, the recent
 * tasks for the configured date are re-queried whenever server info changes. They are combined
 * with the latest general settings and mapped to row models that show sync or conflict state, the
 * currently selected task and tasks that already exist. Rows reach the view on the main thread.
 * The title and empty-list text follow general settings, and the single subscription is held until
 * onDestroy.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.RecentTaskItem
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.CompletionPeriodUtil
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.RecentTaskListView
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

@InjectViewState
class RecentTaskListPresenter(
        private val mConfigurator: TaskSelectorConfigurator
    ) : GeneralSettingsPresenter<RecentTaskListView>() {

    private val mRecentTasksDisposable: Disposable

    /**
     * Must stay above the init block: property initializers and init blocks run in source order,
     * so init would otherwise read this before it is assigned. switchMap restarts the query when
     * server info emits, since the completion cutoff depends on it.
     */
    private val recentTaskListFlowable = ServerInfoModel.serverInfo.switchMap { serverInfo ->
        val completionDate = CompletionPeriodUtil.getMinCompletionDate(
                SettingsStore.tasksCompletionPeriod,
                serverInfo.supportsModifyWorkflowStatus,
                !mConfigurator.showCompletedTasks
        )
        TasksModel.recentTaskList(
                mConfigurator.date,
                completionDate
        )
    }

    init {
        // combineLatest waits until both sources have emitted once and then rebuilds every row
        // when either emits, so a settings change recolours status icons without refetching tasks.
        // For the row whose id equals selectedTaskId, the selected background and a check icon
        // replace the workflow status icon, with colour 0. Rows that already exist get disabled
        // text colours.
        mRecentTasksDisposable = Flowable.combineLatest(
                recentTaskListFlowable,
                GeneralSettingsModel.generalSettings,
                BiFunction { recentTaskItemList: List<RecentTaskItem>, generalSettings: GeneralSettings ->
                    return@BiFunction recentTaskItemList.map { item ->
                        RecentTaskListView.RecentTaskItemView(
                                item.id,
                                item.name,
                                item.projectName,
                                item.customerName,
                                item.alreadyExists,
                                when {
                                    // A conflict wins over syncing, so an item with both flags
                                    // shows the error icon; an item with neither flag has no
                                    // badge.
                                    item.hasConflict    -> R.drawable.ic_error
                                    item.isSyncing      -> R.drawable.ic_sync
                                    else                -> null
                                },
                                if (
                                    mConfigurator.selectedTaskId == null || mConfigurator.selectedTaskId != item.id
                                ) R.drawable.background_level_item else R.drawable.background_selected_level_item,
                                if (
                                    mConfigurator.selectedTaskId == null || mConfigurator.selectedTaskId != item.id
                                ) StatusUtils.getStatusIcon(item.workflowStatusIconTuple) else R.drawable.ic_check,
                                if (
                                    mConfigurator.selectedTaskId == null || mConfigurator.selectedTaskId != item.id
                                ) StatusUtils.getStatusIconColor(item.workflowStatusIconTuple, generalSettings) else 0,
                                ColorUtils.getColor(
                                        if (item.alreadyExists) R.color.colorDisable else R.color.colorSimpleBlackText
                                ),
                                ColorUtils.getColor(
                                        if (item.alreadyExists) R.color.colorDisable else R.color.colorMainGrey
                                ),
                                item.commentsCount
                        )
                    }
                }
        )
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe { items -> viewState.setItems(items) }

        // Uses the generalSettings value the presenter holds at construction;
        // onGeneralSettingsChanged refreshes the title afterwards.
        viewState.setTitle(StringUtils.getString(R.string.select_recent_task, generalSettings))
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.setTitle(
                StringUtils.getString(
                        R.string.select_recent_task,
                        generalSettings
                )
        )
        // In this class, only this method sets the no-items label.
        viewState.setNoItemsLabel(
                StringUtils.getString(
                        R.string.there_are_no_recent_tasks,
                        generalSettings
                )
        )
    }

    fun onItemCLick(item: RecentTaskListView.RecentTaskItemView) {
        // The flag is true only for a task that already exists and is not the selected one. For
        // example, with selectedTaskId 5, an existing item 7 gives true and item 5 gives false.
        // The view is passed as a lambda rather than as a value.
        TaskClickHandler().handle(
                item.id,
                mConfigurator,
                item.alreadyExists && item.id != mConfigurator.selectedTaskId,
                { viewState },
                generalSettings
        )
    }

    fun onBackPressed() {
        viewState.finish()
    }

    override fun onDestroy() {
        // Assigned in init, so it is never null here.
        mRecentTasksDisposable.dispose()
        super.onDestroy()
    }

    fun onTaskCommentsClick(recentTaskItemView: RecentTaskListView.RecentTaskItemView) {
        Navigation.router.navigateTo(
                "TASK_COMMENTS_ACTIVITY",
                TaskCommentsPresenter.Configurator(recentTaskItemView.id, false)
        )
    }
}
