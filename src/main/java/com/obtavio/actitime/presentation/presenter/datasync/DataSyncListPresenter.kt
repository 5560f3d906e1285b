/*
 * Presenter for a data-sync list screen. The Configurator's list type selects one of twelve row
 * sources. Task lists are filtered by their conflict and local-only flags. Time-record lists go
 * through mapTimeRecords, which merges task, leave and overtime records into rows grouped by day
 * under date headers. Comment lists are joined with general settings to colour their status icons.
 * Every emission replaces the view's items, the title follows general settings, and both
 * subscriptions run until onDestroy disposes them. Taps are sent by row type to the matching
 * screen through Navigation.router.
 */
package com.obtavio.actitime.presentation.presenter.datasync

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.StringRes
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.tuples.datasync.LeaveRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.OvertimeRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TaskRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TimeRecordDataSyncItem
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.Schedule
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ConflictTextGenerator
import com.obtavio.actitime.presentation.common.OvertimeUtil
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.DateItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.LeaveRecordItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.ListItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.OvertimeRecordItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.TaskCommentConflictItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.TaskCommentUpdateItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.TaskItem
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView.TaskRecordItem
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

/**
 * Built from a Configurator, which fixes both the title resource and which rows are streamed for
 * the presenter's lifetime.
 */
@InjectViewState
class DataSyncListPresenter(configurator: Configurator) : GeneralSettingsPresenter<DataSyncListView>() {
    /**
     * Keeps the title in step with general settings; disposed in onDestroy.
     */
    private val generalSettingsDisposable: Disposable
    /**
     * Subscription that pushes each rebuilt row list to the view; disposed in onDestroy.
     */
    private val mItemsDisposable: Disposable?

    init {
        // The when is used as an expression, so adding a ListType without a branch here stops
        // compilation; each branch yields a Flowable of complete row lists.
        val itemsFlowable: Flowable<out List<ListItem>> = when(configurator.listType) {
            // The four task lists split tasks on two flags, hasConflict and isTaskLocalOnly, so
            // each task matches exactly one of them; every TaskItem is built with the same true
            // argument.
            Configurator.ListType.TASK_CREATION_CONFLICTS -> TasksModel.taskDataSyncItemList()
                    .map { list -> list.filter { it.hasConflict && it.isTaskLocalOnly }.map { TaskItem(it, true) } }

            // Conflicting tasks that are not local-only.
            Configurator.ListType.TASK_UPDATE_CONFLICTS -> TasksModel.taskDataSyncItemList()
                    .map { list -> list.filter { it.hasConflict && !it.isTaskLocalOnly }.map { TaskItem(it, true) } }

            // Local-only tasks without a conflict.
            Configurator.ListType.NEW_TASKS -> TasksModel.taskDataSyncItemList()
                    .map { list -> list.filter { !it.hasConflict && it.isTaskLocalOnly }.map { TaskItem(it, true) } }

            // Tasks without a conflict that are not local-only.
            Configurator.ListType.UPDATED_TASKS -> TasksModel.taskDataSyncItemList()
                    .map { list -> list.filter { !it.hasConflict && !it.isTaskLocalOnly }.map { TaskItem(it, true) } }

            // The four new-and-updated lists share the same three sources and differ only in the
            // filter: conflict present or absent crossed with hasBackup true or false. For
            // example, a record with no conflict and hasBackup true appears only under
            // UPDATED_TIME_RECORDS.
            Configurator.ListType.TIME_RECORD_CREATION_CONFLICTS -> mapTimeRecords(Timesheet.newAndUpdatedTaskRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedLeaveRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedOvertimeRecordDataSyncItemList(),
                    filter = { it.conflict != null && !it.hasBackup }, hasOnClickListener = true)

            // Conflicting records that have a backup.
            Configurator.ListType.TIME_RECORD_UPDATE_CONFLICTS -> mapTimeRecords(Timesheet.newAndUpdatedTaskRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedLeaveRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedOvertimeRecordDataSyncItemList(),
                    filter = { it.conflict != null && it.hasBackup }, hasOnClickListener = true)

            // Uses dedicated removal-conflict sources, so the default filter lets every record
            // through.
            Configurator.ListType.TIME_RECORD_REMOVAL_CONFLICTS -> mapTimeRecords(Timesheet.conflictRemovedTaskRecords(),
                    Timesheet.conflictRemovedLeaveRecords(),
                    Timesheet.conflictRemovedOvertimeRecords(), hasOnClickListener = true)

            // Records with neither a conflict nor a backup.
            Configurator.ListType.NEW_TIME_RECORDS -> mapTimeRecords(Timesheet.newAndUpdatedTaskRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedLeaveRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedOvertimeRecordDataSyncItemList(),
                    filter = { it.conflict == null && !it.hasBackup }, hasOnClickListener = true)

            // Records without a conflict but with a backup.
            Configurator.ListType.UPDATED_TIME_RECORDS -> mapTimeRecords(Timesheet.newAndUpdatedTaskRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedLeaveRecordDataSyncItemList(),
                    Timesheet.newAndUpdatedOvertimeRecordDataSyncItemList(),
                    filter = {it.conflict == null && it.hasBackup }, hasOnClickListener = true)

            // Only this list builds its items with hasOnClickListener false.
            Configurator.ListType.REMOVED_TIME_RECORDS -> mapTimeRecords(Timesheet.removedTaskRecords(),
                    Timesheet.removedLeaveRecords(),
                    Timesheet.removedOvertimeRecords(), hasOnClickListener = false)

            // combineLatest re-emits when either the conflicts or the general settings change, so
            // icon colours follow settings changes; nothing is emitted until both sources have
            // emitted once.
            Configurator.ListType.TASK_COMMENTS_CONFLICTS -> Flowable.combineLatest(TasksModel.taskCommentsConflicts(),
                    GeneralSettingsModel.generalSettings,
                    BiFunction {commentsConflict, generalSettings ->

                        commentsConflict.map {
                            // The icon comes from the workflow status tuple alone, while its
                            // colour also depends on the current general settings.
                            TaskCommentConflictItem(it.taskId,it.count, it.taskName, it.projectName, it.customerName,
                                    StatusUtils.getStatusIcon(it.workflowStatusIconTuple), StatusUtils.getStatusIconColor(it.workflowStatusIconTuple,generalSettings))
                        }
                    })

            // Same construction as the conflicts list, but fed from the comment updates source and
            // producing TaskCommentUpdateItem rows.
            Configurator.ListType.TASK_COMMENTS_UPDATES -> Flowable.combineLatest(TasksModel.taskCommentsUpdates(),
                    GeneralSettingsModel.generalSettings,
                    BiFunction {commentsUpdate,generalSettings ->
                        commentsUpdate.map {
                            TaskCommentUpdateItem(it.taskId,it.count, it.taskName, it.projectName, it.customerName,
                                    StatusUtils.getStatusIcon(it.workflowStatusIconTuple), StatusUtils.getStatusIconColor(it.workflowStatusIconTuple, generalSettings))
                        }
                    })
        }

        // The upstream work is subscribed on the io scheduler and results are observed on the main
        // thread, so viewState.setItems is always called on the UI thread with a whole replacement
        // list.
        mItemsDisposable = itemsFlowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewState.setItems(it) }

        // The title is sent again on each settings emission, together with the settings
        // themselves, so the view can restyle it.
        generalSettingsDisposable = GeneralSettingsModel.generalSettings
                .observeOnMainThread()
                .subscribe { viewState.setTitle(configurator.screenTitleRes, it)}
    }

    /**
     * Both subscriptions are disposed before super.onDestroy, so no further setItems or setTitle
     * calls reach the view state.
     */
    override fun onDestroy() {
        generalSettingsDisposable.dispose()
        mItemsDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * A row's tap, led to the handler of its kind. Date headers have no tap.
     */
    fun onItemClick(item: ListItem) {
        // The when is a statement and not exhaustive; DateItem rows and any other ListItem type
        // fall through with no action.
        when (item) {
            is TaskItem -> onTaskClick(item.id)
            is TaskRecordItem -> onTaskRecordClick(item.taskId, item.date)
            is LeaveRecordItem -> onLeaveRecordClick(item)
            is OvertimeRecordItem -> onOvertimeRecordClick(item)
            is TaskCommentConflictItem -> onCommentConflictClick(item)
            is TaskCommentUpdateItem -> onCommentUpdateClick(item)
        }
    }

    fun onTaskClick(taskId: Long) {
        // Opens the task editor for the tapped task's id.
        Navigation.router.navigateTo("EDIT_TASK_ACTIVITY", EditTaskPresenter.Configurator.CREATOR.editTask(taskId))
    }

    fun onTaskRecordClick(taskId: Long, date: LocalDate) {
        // Opens the record editor for the task on the record's date.
        Navigation.router.navigateTo("TASK_RECORD_ACTIVITY", TaskRecordPresenter.Configurator.CREATOR.edit(taskId, date))
    }

    fun onLeaveRecordClick(leaveRecordItem: LeaveRecordItem) {
        // Leave rows open the main screen, passing only the record's date.
        Navigation.router.navigateTo("MAIN_ACTIVITY", leaveRecordItem.date)
    }

    fun onOvertimeRecordClick(overtimeRecordItem: OvertimeRecordItem) {
        // Overtime rows behave like leave rows: the main screen is opened with the record's date.
        Navigation.router.navigateTo("MAIN_ACTIVITY", overtimeRecordItem.date)
    }

    fun onCommentConflictClick(taskCommentConflictItem: TaskCommentConflictItem) {
        // Conflict and update rows both open the comments screen for the task with the same true
        // flag.
        Navigation.router.navigateTo("TASK_COMMENTS_ACTIVITY",
                TaskCommentsPresenter.Configurator(taskCommentConflictItem.taskId, true))
    }

    fun onCommentUpdateClick(taskCommentUpdateItem: TaskCommentUpdateItem) {
        // Identical to the conflict case apart from the item type it reads the task id from.
        Navigation.router.navigateTo("TASK_COMMENTS_ACTIVITY",
                TaskCommentsPresenter.Configurator(taskCommentUpdateItem.taskId, true))
    }

    /**
     * Per-day values that overtime rows need beyond the record itself, produced by
     * getAdditionalOvertimeData.
     */
    private data class AdditionalOvertimeData(
            val autoCalculatedOvertime: Int,
            val totalWorkTime: Int,
            val hasRecordsWithConflicts: Boolean,
            val overtimeUnsynchronized: Boolean
    )

    /**
     * Joins five per-day streams and builds a new value whenever any of them emits, after all five
     * have emitted at least once. Leave time is converted from seconds to minutes, and a missing
     * record or missing seconds counts as 0; for example, 27000 seconds becomes 450. The
     * auto-calculated overtime is computed by OvertimeUtil from the task total, that leave time
     * and the workday duration.
     */
    private fun getAdditionalOvertimeData(date: LocalDate): Flowable<AdditionalOvertimeData> {
        return Flowable.combineLatest(
                Timesheet.taskRecordsTotal(date).subscribeOn(Schedulers.io()),
                Timesheet.hasTaskRecordsWithConflicts(date).subscribeOn(Schedulers.io()),
                Timesheet.leaveRecord(date).map { optionalLeaveRecord -> optionalLeaveRecord.value?.seconds?.div(60)?.toInt() ?: 0 }.subscribeOn(Schedulers.io()),
                Schedule.getWorkdayDuration(date).subscribeOn(Schedulers.io()),
                Timesheet.isOvertimeUnsynchronizedFlowable(date).subscribeOn(Schedulers.io()),
                Function5 { taskRecordsTotal, hasTaskRecordsWithConflicts, leaveTime, workdayDuration, overtimeUnsynchronized ->
                    AdditionalOvertimeData(
                            OvertimeUtil.getAutoCalculatedOvertime(taskRecordsTotal, leaveTime, workdayDuration),
                            taskRecordsTotal,
                            hasTaskRecordsWithConflicts,
                            overtimeUnsynchronized)
                }
        )
    }

    /**
     * Builds the date-grouped rows for one time-record list type. The filter is applied to all
     * three sources, and its default keeps every record. hasOnClickListener is passed unchanged
     * into every record row it creates.
     */
    private fun mapTimeRecords(
            taskRecordDataSyncItemFlowable: Flowable<List<TaskRecordDataSyncItem>>,
            leaveRecordDataSyncItemFlowable: Flowable<List<LeaveRecordDataSyncItem>>,
            overtimeRecordDataSyncItemFlowable: Flowable<List<OvertimeRecordDataSyncItem>>,
            filter: (TimeRecordDataSyncItem) -> Boolean = { true },
            hasOnClickListener: Boolean
    ): Flowable<List<ListItem>> {

        // The outer combineLatest emits only after all three branches have emitted once, and then
        // re-merges on any later emission.
        return Flowable.combineLatest(
                taskRecordDataSyncItemFlowable
                        .map { list -> list.filter(filter) }
                        .subscribeOn(Schedulers.io()),

                leaveRecordDataSyncItemFlowable
                        .map { list -> list.filter(filter) }
                        .subscribeOn(Schedulers.io())
                        .flatMap { leaveRecordDataSyncItemList ->
                            if (leaveRecordDataSyncItemList.isEmpty()) {
                                // An empty list is turned into an immediate empty emission because
                                // combineLatest over an empty array of sources completes without
                                // emitting, which would keep the outer combineLatest from ever
                                // producing rows.
                                Flowable.just(ArrayList())
                            } else {
                                // One workday-duration stream per leave record. The combiner
                                // receives the values as an array in the same order as the
                                // sources, which is why index i can be used to fetch the matching
                                // record.
                                Flowable.combineLatest(
                                        leaveRecordDataSyncItemList.map { Schedule.getWorkdayDuration(it.date).subscribeOn(Schedulers.io()) }.toTypedArray(),
                                        {
                                            // The elements are typed Any, so the duration is cast
                                            // to Int when it is passed on.
                                            it.mapIndexed { i, workdayDuration ->
                                                val leaveRecordItem = leaveRecordDataSyncItemList[i]
                                                // Conflict text is built only for records that have
                                                // a conflict; a missing leave type name is shown as
                                                // "?".
                                                val conflictTextData = leaveRecordItem.conflict?.let {
                                                    ConflictTextGenerator.getLeaveConflictText(
                                                            it, leaveRecordItem.leaveTypeName ?: "?",
                                                            workdayDuration as Int, leaveRecordItem.hasBackup)
                                                }
                                                // Each leave record becomes a finished row here,
                                                // whereas task records are wrapped only during the
                                                // merge.
                                                LeaveRecordItem(leaveRecordItem, conflictTextData, hasOnClickListener)
                                            }
                                        }
                                )
                            }
                        }
                        .subscribeOn(Schedulers.io()),

                overtimeRecordDataSyncItemFlowable
                        .map { list -> list.filter(filter) }
                        .subscribeOn(Schedulers.io())
                        .flatMap { overtimeRecordDataSyncItemList ->
                            if (overtimeRecordDataSyncItemList.isEmpty()) {
                                // Same empty-list short-circuit as for leave records, for the same
                                // reason.
                                Flowable.just(ArrayList())
                            } else {
                                // One getAdditionalOvertimeData stream per overtime record's date,
                                // combined in list order.
                                Flowable.combineLatest(
                                        overtimeRecordDataSyncItemList.map { getAdditionalOvertimeData(it.date) }.toTypedArray(),
                                        {
                                            it.mapIndexed { i, additionalOvertimeData ->
                                                val overtimeRecordItem = overtimeRecordDataSyncItemList[i]
                                                // Casts the untyped array element so its fields can
                                                // be read below.
                                                additionalOvertimeData as AdditionalOvertimeData
                                                // Conflict text for overtime also takes into account
                                                // whether that day has conflicting task records and
                                                // its total work time.
                                                val conflictTextData = overtimeRecordItem.conflict?.let {
                                                    ConflictTextGenerator.getOvertimeConflictText(
                                                            it,
                                                            additionalOvertimeData.hasRecordsWithConflicts, additionalOvertimeData.totalWorkTime
                                                    )
                                                }
                                                // The row carries the record's minutes next to the
                                                // auto-calculated overtime and the unsynchronized
                                                // flag for the same day.
                                                OvertimeRecordItem(
                                                        overtimeRecordItem.date, overtimeRecordItem.minutes,
                                                        additionalOvertimeData.autoCalculatedOvertime, conflictTextData,
                                                        additionalOvertimeData.overtimeUnsynchronized, hasOnClickListener)

                                            }
                                        }
                                )
                            }
                        }
                        .subscribeOn(Schedulers.io()),
                Function3 { taskRecords: List<TaskRecordDataSyncItem>,
                            leaveRecords: List<LeaveRecordItem>,
                            overtimeRecords: List<OvertimeRecordItem> ->

                    if (taskRecords.isEmpty() && leaveRecords.isEmpty() && overtimeRecords.isEmpty()) {
                        // When all three lists are empty the result is an empty list with no
                        // headers.
                        return@Function3 emptyList<ListItem>()
                    }

                    // Merges the date-ordered lists, putting a date header before each day's records
                    val result = ArrayList<ListItem>()
                    // Read positions into the three lists; each pass of the loop below advances
                    // them past one day.
                    var taskRecordsIndex  = 0
                    var leaveRecordsIndex = 0
                    var overtimeRecordsIndex = 0

                    // Reused on each pass to hold the dates of the items each list would emit
                    // next.
                    val dates = ArrayList<Long>()

                    // The merge relies on each list being ordered by date. Example with epoch
                    // days: tasks [10, 10, 12], leave [12] and overtime [10] give header 10, task,
                    // task, overtime, then header 12, leave, task.
                    while (taskRecordsIndex < taskRecords.size
                            || leaveRecordsIndex < leaveRecords.size
                            || overtimeRecordsIndex < overtimeRecords.size) {

                        // Only lists that still have items contribute a date, so finished lists
                        // are ignored.
                        dates.clear()
                        if (taskRecords.size > taskRecordsIndex) {
                            dates.add(taskRecords[taskRecordsIndex].date.toEpochDay())
                        }
                        if (leaveRecords.size > leaveRecordsIndex) {
                            dates.add(leaveRecords[leaveRecordsIndex].date.toEpochDay())
                        }
                        if (overtimeRecords.size > overtimeRecordsIndex) {
                            dates.add(overtimeRecords[overtimeRecordsIndex].date.toEpochDay())
                        }

                        // The loop condition means at least one list still has an item, so dates
                        // holds at least one entry and min() returns a value; the earliest
                        // remaining day becomes the next header.
                        val date = LocalDate.ofEpochDay(dates.min()!!)

                        // Within a day, at most one leave row comes first, then every task row,
                        // then at most one overtime row. A second leave or overtime record on the
                        // same day would get its own header on the next pass.
                        result.add(DateItem(date))
                        if (leaveRecordsIndex < leaveRecords.size && leaveRecords[leaveRecordsIndex].date == date) {
                            result.add(leaveRecords[leaveRecordsIndex++])
                        }
                        while (taskRecordsIndex < taskRecords.size && taskRecords[taskRecordsIndex].date == date) {
                            // Task rows are wrapped here with the shared hasOnClickListener flag.
                            result.add(TaskRecordItem(taskRecords[taskRecordsIndex++], hasOnClickListener))
                        }
                        if (overtimeRecordsIndex < overtimeRecords.size && overtimeRecords[overtimeRecordsIndex].date == date) {
                            result.add(overtimeRecords[overtimeRecordsIndex++])
                        }
                    }
                    result
                }
        )
    }

    /**
     * Screen configuration passed through a Parcel: a string resource for the title and the list
     * type.
     */
    data class Configurator(@StringRes val screenTitleRes: Int, val listType: ListType) : Parcelable {
        /**
         * Values are written to the Parcel by ordinal, so reordering or inserting constants
         * changes how previously written values are read back.
         */
        enum class ListType {
            TASK_CREATION_CONFLICTS,
            TASK_UPDATE_CONFLICTS,
            NEW_TASKS,
            UPDATED_TASKS,
            TIME_RECORD_CREATION_CONFLICTS,
            TIME_RECORD_UPDATE_CONFLICTS,
            TIME_RECORD_REMOVAL_CONFLICTS,
            NEW_TIME_RECORDS,
            UPDATED_TIME_RECORDS,
            REMOVED_TIME_RECORDS,
            TASK_COMMENTS_CONFLICTS,
            TASK_COMMENTS_UPDATES
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, first the title and then
         * the list type ordinal.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                ListType.values()[parcel.readInt()]) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(screenTitleRes)
            // Writes the enum as its ordinal rather than its name.
            parcel.writeInt(listType.ordinal)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Serves both as the Parcelable.Creator and as a set of factories that pair each list type
         * with its title string.
         */
        companion object CREATOR : Parcelable.Creator<Configurator> {

            fun taskCreationConflicts() =
                    Configurator(R.string.task_creation_conflicts, ListType.TASK_CREATION_CONFLICTS)

            fun taskUpdateConflicts() =
                    Configurator(R.string.task_update_conflicts, ListType.TASK_UPDATE_CONFLICTS)

            fun newTasks() =
                    Configurator(R.string.new_tasks, ListType.NEW_TASKS)

            fun updatedTasks() =
                    Configurator(R.string.updated_tasks, ListType.UPDATED_TASKS)

            fun timeRecordCreationConflicts() =
                    Configurator(R.string.time_record_creation_conflicts, ListType.TIME_RECORD_CREATION_CONFLICTS)

            fun timeRecordUpdateConflicts() =
                    Configurator(R.string.time_record_update_conflicts, ListType.TIME_RECORD_UPDATE_CONFLICTS)

            fun timeRecordRemovalConflicts() =
                    Configurator(R.string.time_record_removal_conflicts, ListType.TIME_RECORD_REMOVAL_CONFLICTS)

            fun newTimeRecords() =
                    Configurator(R.string.new_time_records, ListType.NEW_TIME_RECORDS)

            fun updatedTimeRecords() =
                    Configurator(R.string.updated_time_records, ListType.UPDATED_TIME_RECORDS)

            fun removedTimeRecords() =
                    Configurator(R.string.removed_time_records, ListType.REMOVED_TIME_RECORDS)

            fun taskCommentsConflicts() =
                    Configurator(R.string.conflict_task_comments, ListType.TASK_COMMENTS_CONFLICTS)

            fun taskCommentsUpdates() =
                    Configurator(R.string.task_comments_updates, ListType.TASK_COMMENTS_UPDATES)

            /**
             * Delegates to the Parcel constructor.
             */
            override fun createFromParcel(parcel: Parcel) = Configurator(parcel)

            /**
             * Creates an array of nulls of the requested size, as Parcelable.Creator requires.
             */
            override fun newArray(size: Int) = arrayOfNulls<Configurator>(size)
        }
    }
}
