/*
 * Drives the data-sync screen. It merges live streams of pending local changes into one snapshot:
 * task edits, time record edits and removals, task comment counts and general settings. It then
 * pushes each bucket's size to the view and keeps the latest snapshot, so the click handlers can
 * decide where to navigate. Tasks and time records are sorted into conflict, new and updated
 * buckets by flags on each item before they reach the view. A second subscription follows the sync
 * state to toggle the syncing indicator and refresh the last-sync result. Both subscriptions start
 * in init and are disposed in onDestroy.
 */
package com.obtavio.actitime.presentation.presenter.datasync

import android.support.annotation.IdRes
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.datasync.LeaveRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.OvertimeRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TaskDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TaskRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TimeRecordDataSyncItem
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ErrorPresentation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.view.datasync.DataSyncView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.functions.Function7
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

/**
 * InjectViewState lets Moxy supply viewState through the generated provider declared alongside
 * this presenter.
 */
@InjectViewState
class DataSyncPresenter : GeneralSettingsPresenter<DataSyncView>() {

    /**
     * Subscription to Sync.stateSubject, held so onDestroy can dispose it.
     */
    private val syncStateDisposable: Disposable

    /**
     * Subscription to the combined snapshot stream built in init, disposed in onDestroy.
     */
    private val mDataToSaveToActitimeServerDisposable: Disposable
    /**
     * Null until every one of the seven combined sources has emitted once, so click handlers that
     * read it do nothing before then.
     */
    private var mDataToSaveToActitimeServer: DataToSaveToActitimeServer? = null

    init {
        // combineLatest emits only after all seven sources have produced a value. After that it
        // rebuilds the snapshot whenever any one source emits again, reusing the latest values of
        // the others.
        mDataToSaveToActitimeServerDisposable = Flowable.combineLatest(
                tasksDataFlowable(),
                newOrUpdatedTimeRecordsTimeRecords(),
                conflictRemovedTimeRecordsFlowable(),
                removedTimeRecordsFlowable(),
                TasksModel.taskCommentConflictsCount().subscribeOnIO(),
                TasksModel.taskCommentUpdatesCount().subscribeOnIO(),
                GeneralSettingsModel.generalSettings,
                Function7<TasksData, NewOrUpdatedTimeRecords, TimeRecords, TimeRecords, Int, Int, GeneralSettings, DataToSaveToActitimeServer> { tasksData, newOrUpdatedTimeRecords, conflictRemovedTimeRecords, removedTimeRecords, taskCommentConflictsCount, taskCommentUpdatesCount, generalSettings ->
                    DataToSaveToActitimeServer(
                            tasksData,
                            newOrUpdatedTimeRecords,
                            conflictRemovedTimeRecords,
                            removedTimeRecords,
                            taskCommentConflictsCount,
                            taskCommentUpdatesCount,
                            generalSettings)
                }
        )
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe {
                    // Cached for the click handlers, which read it on the main thread, as this
                    // callback runs.
                    mDataToSaveToActitimeServer = it
                    // The title shows only when at least one item of any kind is pending. For
                    // example, 2 new tasks and 1 removed time record give count 3, so the title is
                    // visible.
                    viewState.setDataToSaveToActitimeServerTitleTextViewVisibility(it.count != 0)

                    // Each task bucket's size goes to its own counter, while the lists stay in the
                    // snapshot for navigation.
                    viewState.setTaskCreationConflictsCount(it.tasksData.conflictNewTaskList.size)
                    viewState.setTaskUpdateConflictsCount(it.tasksData.conflictUpdatedTaskList.size)
                    viewState.setNewsTasksCount(it.tasksData.newTaskList.size)
                    viewState.setUpdatedTasksCount(it.tasksData.updatedTaskList.size)

                    // Time record counts add leave, task and overtime items through
                    // TimeRecords.count.
                    viewState.setTimeRecordCreationConflictsCount(it.newOrUpdatedTimeRecords.conflictNewTimeRecords.count)
                    viewState.setTimeRecordUpdateConflictsCount(it.newOrUpdatedTimeRecords.conflictUpdatedTimeRecords.count)
                    viewState.setTimeRecordRemovalConflictsCount(it.conflictRemovedTimeRecords.count)

                    viewState.setNewTimeRecordsCount(it.newOrUpdatedTimeRecords.newTimeRecords.count)
                    viewState.setUpdatedTimeRecordsCount(it.newOrUpdatedTimeRecords.updatedTimeRecords.count)
                    viewState.setRemovedTimeRecordsCount(it.removedTimeRecords.count)

                    // Uses the lambda's generalSettings parameter, the same value stored in
                    // it.generalSettings.
                    viewState.setConflictTaskCommentsCount(it.taskCommentConflictsCount, generalSettings)
                    viewState.setTaskCommentsUpdatesCount(it.taskCommentUpdatesCount, generalSettings)
                }

        // Any state other than IDLE shows the syncing indicator. On return to IDLE the last sync
        // result is reloaded first, then the indicator is cleared.
        syncStateDisposable = Sync.stateSubject.subscribeOnIO().observeOnMainThread().subscribeBy(onNext = {
            if (it != Sync.State.IDLE) {
                viewState.setSyncing(true)
            } else {
                updateLastSyncResult()
                viewState.setSyncing(false)
            }
        })

        // Fills the last-sync area at once, before the state stream delivers anything.
        updateLastSyncResult()
    }

    /**
     * The snapshot subscription is disposed before the superclass teardown, and the state
     * subscription after it.
     */
    override fun onDestroy() {
        mDataToSaveToActitimeServerDisposable.dispose()
        super.onDestroy()
        syncStateDisposable.dispose()
    }

    /**
     * Refreshes on return to the screen. Unlike the state subscriber, which treats any non-IDLE
     * state as syncing, this check shows the indicator only for SYNCING.
     */
    override fun onResume() {
        super.onResume()
        updateLastSyncResult()
        viewState.setSyncing(Sync.state == Sync.State.SYNCING)
    }

    /**
     * Picks the task bucket and its list configurator from the clicked button id. A single item
     * opens its edit screen directly, several open the list screen, and an empty bucket leads to
     * no navigation.
     */
    fun onTaskItemClick(@IdRes id: Int) {
        mDataToSaveToActitimeServer?.also {
            val (items: List<TaskDataSyncItem>?, configurator: DataSyncListPresenter.Configurator?) = when (id) {
                R.id.newTasksButton -> it.tasksData.newTaskList to DataSyncListPresenter.Configurator.newTasks()
                R.id.taskCreationConflictsButton -> it.tasksData.conflictNewTaskList to DataSyncListPresenter.Configurator.taskCreationConflicts()
                R.id.updatedTasksButton -> it.tasksData.updatedTaskList to DataSyncListPresenter.Configurator.updatedTasks()
                R.id.taskUpdateConflictsButton -> it.tasksData.conflictUpdatedTaskList to DataSyncListPresenter.Configurator.taskUpdateConflicts()
                else -> null to null
            }
            // Smart-casts items to non-null for the size check below.
            items!!

            // Size 1 matches the first branch before the range is tested, so the range branch
            // handles only 2 or more. Size 0 matches neither branch.
            when (items.size) {
                1 -> Navigation.router.navigateTo("EDIT_TASK_ACTIVITY", EditTaskPresenter.Configurator.editTask(items[0].id))
                in 1..Int.MAX_VALUE -> Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", configurator)
            }
        }
    }

    /**
     * Time record clicks share handleTimeRecordClick. Only the list destination is given here, so
     * a single record uses the default detail destinations.
     */
    fun onTimeRecordCreationConflictsClick() {
        mDataToSaveToActitimeServer?.let {
            handleTimeRecordClick(it.newOrUpdatedTimeRecords.conflictNewTimeRecords) {
                Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.timeRecordCreationConflicts())
            }
        }
    }

    fun onTimeRecordUpdateConflictsClick() {
        mDataToSaveToActitimeServer?.let {
            handleTimeRecordClick(it.newOrUpdatedTimeRecords.conflictUpdatedTimeRecords) {
                Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.timeRecordUpdateConflicts())
            }
        }
    }

    /**
     * The task and leave single-record handlers are overridden to open the removal-conflict list
     * too. Only a lone overtime record falls back to the default main-screen destination.
     */
    fun onTimeRecordRemovalConflictsClick() {
        mDataToSaveToActitimeServer?.also {
            handleTimeRecordClick(it.conflictRemovedTimeRecords,
                    navigateToList = {
                        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.timeRecordRemovalConflicts())
                    },
                    navigateToTaskRecordDetails = {
                        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.timeRecordRemovalConflicts())
                    },
                    navigateToLeaveRecordDetails = {
                        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.timeRecordRemovalConflicts())
                    })
        }
    }

    /**
     * A single new record opens its detail through the defaults; more than one opens the
     * new-records list.
     */
    fun onNewTimeRecordsClick() {
        mDataToSaveToActitimeServer?.also {
            handleTimeRecordClick(it.newOrUpdatedTimeRecords.newTimeRecords) {
                Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.newTimeRecords())
            }
        }
    }

    /**
     * Same routing as new records, but over the updated-records bucket.
     */
    fun onUpdatedTimeRecordsClick() {
        mDataToSaveToActitimeServer?.also {
            handleTimeRecordClick(it.newOrUpdatedTimeRecords.updatedTimeRecords) {
                Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.updatedTimeRecords())
            }
        }
    }

    /**
     * As with removal conflicts, a lone task or leave record still opens the removed-records list
     * rather than a detail screen.
     */
    fun onRemovedTimeRecordsClick() {
        mDataToSaveToActitimeServer?.also {
            handleTimeRecordClick(it.removedTimeRecords,
                    navigateToList = {
                        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.removedTimeRecords())
                    },
                    navigateToTaskRecordDetails = {
                        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.removedTimeRecords())
                    },
                    navigateToLeaveRecordDetails = {
                        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.removedTimeRecords())
                    })
        }
    }

    /**
     * Opens the comment conflict list without checking the snapshot or its count.
     */
    fun onConflictTaskCommentsClick() {
        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.taskCommentsConflicts())
    }

    /**
     * Opens the comment updates list, again without consulting the snapshot.
     */
    fun onTaskCommentsUpdatesClick() {
        Navigation.router.navigateTo("DATA_SYNC_LIST_ACTIVITY", DataSyncListPresenter.Configurator.taskCommentsUpdates())
    }

    fun onLastSyncResultClick() {
        Navigation.router.navigateTo("LAST_SYNC_RESULTS_ACTIVITY")
    }

    /**
     * The guard keeps a tap during a running sync from calling Sync.start again.
     */
    fun onSyncButtonClick() {
        if (Sync.state != Sync.State.SYNCING) {
            Sync.start()
        }
    }

    /**
     * Chooses a destination from the record count and kind. More than one record opens the list.
     * For one record, the first non-empty kind among task, leave and overtime decides. The
     * defaults open the task record editor for that record's taskId and date, or the main screen
     * at the leave or overtime record's date.
     */
    private fun handleTimeRecordClick(timeRecords: TimeRecords,
                                      navigateToTaskRecordDetails: () -> Unit = {
                                          with(timeRecords.taskRecords[0]) {
                                              Navigation.router.navigateTo("TASK_RECORD_ACTIVITY", TaskRecordPresenter.Configurator.edit(taskId, date))
                                          }
                                      },
                                      navigateToLeaveRecordDetails: (date: LocalDate) -> Unit = { date ->
                                          Navigation.router.navigateTo("MAIN_ACTIVITY", date)
                                      },
                                      navigateToOvertimeRecordDetails: (date: LocalDate) -> Unit = { date ->
                                          Navigation.router.navigateTo("MAIN_ACTIVITY", date)
                                      },
                                      navigateToList: () -> Unit) {
        // Example: 1 task record and 1 leave record give count 2, so the list opens even though
        // each kind has only one record.
        when {
            timeRecords.count > 1 -> navigateToList()
            !timeRecords.taskRecords.isEmpty() -> navigateToTaskRecordDetails()
            !timeRecords.leaveRecords.isEmpty() -> navigateToLeaveRecordDetails(timeRecords.leaveRecords[0].date)
            else -> navigateToOvertimeRecordDetails(timeRecords.overtimeRecords[0].date)
        }
    }

    /**
     * Sorts every item into exactly one of four lists by hasConflict and isTaskLocalOnly. The four
     * branches cover all combinations, so the else arm never adds anything. Local-only items count
     * as new and the rest as updated; for example, a conflicting local-only task lands in
     * conflictNewTaskList.
     */
    private fun tasksDataFlowable(): Flowable<TasksData> = TasksModel.taskDataSyncItemList().map {
        val conflictNewTaskList = ArrayList<TaskDataSyncItem>()
        val conflictUpdatedTaskList = ArrayList<TaskDataSyncItem>()
        val newTaskList = ArrayList<TaskDataSyncItem>()
        val updatedTaskList = ArrayList<TaskDataSyncItem>()

        it.forEach {
            when {
                it.hasConflict && !it.isTaskLocalOnly -> conflictUpdatedTaskList
                it.hasConflict && it.isTaskLocalOnly -> conflictNewTaskList
                !it.hasConflict && !it.isTaskLocalOnly -> updatedTaskList
                !it.hasConflict && it.isTaskLocalOnly -> newTaskList
                else -> null
            }?.add(it)
        }

        return@map TasksData(conflictNewTaskList, conflictUpdatedTaskList, newTaskList, updatedTaskList)
    }
            .subscribeOn(Schedulers.io())

    /**
     * Splits each kind of new or updated time record into four buckets with mapTimeRecords. It
     * then regroups them so each bucket holds leave, task and overtime records together.
     */
    private fun newOrUpdatedTimeRecordsTimeRecords(): Flowable<NewOrUpdatedTimeRecords> = Flowable.combineLatest(
            Timesheet.newAndUpdatedLeaveRecordDataSyncItemList().subscribeOn(Schedulers.io()),
            Timesheet.newAndUpdatedTaskRecordDataSyncItemList().subscribeOn(Schedulers.io()),
            Timesheet.newAndUpdatedOvertimeRecordDataSyncItemList().subscribeOn(Schedulers.io()),
            Function3<List<LeaveRecordDataSyncItem>, List<TaskRecordDataSyncItem>, List<OvertimeRecordDataSyncItem>, NewOrUpdatedTimeRecords> { leaveRecords, taskRecords, overtimeRecords ->
                val conflictNewLeaveRecords = ArrayList<LeaveRecordDataSyncItem>()
                val conflictUpdatedLeaveRecords = ArrayList<LeaveRecordDataSyncItem>()
                val newLeaveRecords = ArrayList<LeaveRecordDataSyncItem>()
                val updatedLeaveRecords = ArrayList<LeaveRecordDataSyncItem>()
                // Arguments follow mapTimeRecords' parameter order, with conflictUpdated before
                // conflictNew and updated before new.
                mapTimeRecords(leaveRecords, conflictUpdatedLeaveRecords, conflictNewLeaveRecords, updatedLeaveRecords, newLeaveRecords)

                val conflictNewTaskRecords = ArrayList<TaskRecordDataSyncItem>()
                val conflictUpdatedTaskRecords = ArrayList<TaskRecordDataSyncItem>()
                val newTaskRecords = ArrayList<TaskRecordDataSyncItem>()
                val updatedTaskRecords = ArrayList<TaskRecordDataSyncItem>()
                mapTimeRecords(taskRecords, conflictUpdatedTaskRecords, conflictNewTaskRecords, updatedTaskRecords, newTaskRecords)

                val conflictNewOvertimeRecords = ArrayList<OvertimeRecordDataSyncItem>()
                val conflictUpdatedOvertimeRecords = ArrayList<OvertimeRecordDataSyncItem>()
                val newOvertimeRecords = ArrayList<OvertimeRecordDataSyncItem>()
                val updatedOvertimeRecords = ArrayList<OvertimeRecordDataSyncItem>()
                mapTimeRecords(overtimeRecords, conflictUpdatedOvertimeRecords, conflictNewOvertimeRecords, updatedOvertimeRecords, newOvertimeRecords)

                NewOrUpdatedTimeRecords(
                        TimeRecords(conflictNewLeaveRecords, conflictNewTaskRecords, conflictNewOvertimeRecords),
                        TimeRecords(conflictUpdatedLeaveRecords, conflictUpdatedTaskRecords, conflictUpdatedOvertimeRecords),
                        TimeRecords(newLeaveRecords, newTaskRecords, newOvertimeRecords),
                        TimeRecords(updatedLeaveRecords, updatedTaskRecords, updatedOvertimeRecords))
            })

    /**
     * A record with a backup is treated as updated and one without as new. A non-null conflict
     * sends it to the matching conflict list instead. Items keep their input order within each
     * list.
     */
    private fun <T : TimeRecordDataSyncItem> mapTimeRecords(timeRecords: List<T>,
                                                            conflictUpdatedRecords: MutableList<T>,
                                                            conflictNewRecords: MutableList<T>,
                                                            updatedRecords: MutableList<T>,
                                                            newRecords: MutableList<T>) {
        for (it in timeRecords) {
            when {
                it.conflict != null && it.hasBackup -> conflictUpdatedRecords
                it.conflict != null && !it.hasBackup -> conflictNewRecords
                it.conflict == null && it.hasBackup -> updatedRecords
                it.conflict == null && !it.hasBackup -> newRecords
                else -> null
            }?.add(it)
        }
    }

    /**
     * Bundles conflict-removed records of all three kinds as they are, with no bucketing. Like
     * every combineLatest here, it emits nothing until all three sources have emitted.
     */
    private fun conflictRemovedTimeRecordsFlowable(): Flowable<TimeRecords> = Flowable.combineLatest(
            Timesheet.conflictRemovedLeaveRecords().subscribeOn(Schedulers.io()),
            Timesheet.conflictRemovedTaskRecords().subscribeOn(Schedulers.io()),
            Timesheet.conflictRemovedOvertimeRecords().subscribeOn(Schedulers.io()),
            Function3<List<LeaveRecordDataSyncItem>, List<TaskRecordDataSyncItem>, List<OvertimeRecordDataSyncItem>, TimeRecords> { leaveRecords, taskRecords, overtimeRecords -> TimeRecords(leaveRecords, taskRecords, overtimeRecords) })

    /**
     * Same bundling for removed records without conflicts.
     */
    private fun removedTimeRecordsFlowable(): Flowable<TimeRecords> = Flowable.combineLatest(
            Timesheet.removedLeaveRecords().subscribeOn(Schedulers.io()),
            Timesheet.removedTaskRecords().subscribeOn(Schedulers.io()),
            Timesheet.removedOvertimeRecords().subscribeOn(Schedulers.io()),
            Function3<List<LeaveRecordDataSyncItem>, List<TaskRecordDataSyncItem>, List<OvertimeRecordDataSyncItem>, TimeRecords> { leaveRecords, taskRecords, overtimeRecords -> TimeRecords(leaveRecords, taskRecords, overtimeRecords) })

    /**
     * Sends the last sync timestamp plus the error's title resource, or null when the last sync
     * ended without an error.
     */
    private fun updateLastSyncResult() {
        val lastSyncError = Sync.lastSyncError
        val titleRes = if (lastSyncError != null) ErrorPresentation.forException(lastSyncError).titleRes else null
        viewState.setLastSyncResultData(Sync.lastSyncTimestamp, titleRes)
    }

    /**
     * Task buckets produced by tasksDataFlowable, where each item appears in exactly one list.
     */
    private data class TasksData(
            val conflictNewTaskList: List<TaskDataSyncItem>,
            val conflictUpdatedTaskList: List<TaskDataSyncItem>,
            val newTaskList: List<TaskDataSyncItem>,
            val updatedTaskList: List<TaskDataSyncItem>
    )

    /**
     * One bucket of time records spanning the three record kinds.
     */
    private data class TimeRecords(
            val leaveRecords: List<LeaveRecordDataSyncItem>,
            val taskRecords: List<TaskRecordDataSyncItem>,
            val overtimeRecords: List<OvertimeRecordDataSyncItem>
    ) {
        /**
         * Computed on each read; for example, 1 leave, 2 task and 0 overtime records give 3.
         */
        val count: Int get() = leaveRecords.size + taskRecords.size + overtimeRecords.size
    }

    /**
     * Four buckets of new or updated time records, split by conflict and backup.
     */
    private data class NewOrUpdatedTimeRecords(
            val conflictNewTimeRecords: TimeRecords,
            val conflictUpdatedTimeRecords: TimeRecords,
            val newTimeRecords: TimeRecords,
            val updatedTimeRecords: TimeRecords
    )

    /**
     * Snapshot of all pending changes, rebuilt by the combineLatest in init.
     */
    private data class DataToSaveToActitimeServer(
            val tasksData: TasksData,
            val newOrUpdatedTimeRecords: NewOrUpdatedTimeRecords,
            val conflictRemovedTimeRecords: TimeRecords,
            val removedTimeRecords: TimeRecords,
            val taskCommentConflictsCount: Int,
            val taskCommentUpdatesCount: Int,
            val generalSettings: GeneralSettings
    ) {

        /**
         * Totals every bucket, both comment counts included, while general settings add nothing. A
         * total of zero hides the title in the view.
         */
        val count: Int get() = tasksData.conflictNewTaskList.size + tasksData.conflictUpdatedTaskList.size + tasksData.newTaskList.size + tasksData.updatedTaskList.size +
                newOrUpdatedTimeRecords.conflictNewTimeRecords.count + newOrUpdatedTimeRecords.conflictUpdatedTimeRecords.count + conflictRemovedTimeRecords.count +
                newOrUpdatedTimeRecords.newTimeRecords.count + newOrUpdatedTimeRecords.updatedTimeRecords.count + removedTimeRecords.count +
                taskCommentConflictsCount + taskCommentUpdatesCount
    }
}
