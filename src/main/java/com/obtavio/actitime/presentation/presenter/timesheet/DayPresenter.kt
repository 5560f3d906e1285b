/*
 * Presents one timesheet day: it combines settings, user info, schedule, locks, task, leave and
 * overtime streams into list items, totals and button states for a DayView, and sends user actions
 * back to the timesheet model. Each source becomes a behavior subject in the field initializers,
 * so the init block and the click handlers can subscribe to it and also read its latest value at
 * once. The main pipeline combines sixteen sources and rebuilds the whole item list on each
 * emission. Per-record UI state is kept in subjects that handlers change and re-emit to start that
 * rebuild. Deletions wait five seconds for an undo before reaching the model, and the time tick
 * runs only while a timer is started and the presenter is resumed.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import android.support.v4.util.LongSparseArray
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.tuples.LeaveRecordListItem
import com.obtavio.actitime.entities.tuples.TaskRecordListItem
import com.obtavio.actitime.model.Approvals
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.LeaveTypes
import com.obtavio.actitime.model.Locks
import com.obtavio.actitime.model.Schedule
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.TickModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ConflictTextGenerator
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.OvertimeUtil
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.common.isFuture
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.toBehaviorSubject
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.timesheet.DayView
import com.obtavio.actitime.utils.LevelsUtil
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.InjectViewState
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function6
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.LocalDate
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.max

@InjectViewState
class DayPresenter(val date: LocalDate) : BasePresenter<DayView>() {

    /**
     * Shared by the task and leave branches of the list builder and by deleteRecord, so the leave
     * row can use the same timer, delete and pending-delete maps as task rows.
     */
    companion object {
        // Id under which the leave record is kept in the per-record states
        private const val LEAVE_RECORD_FAKE_ID = 0L
    }

    /**
     * Read synchronously by onAddTaskClick and subscribed to by several pipelines below, so it
     * must exist before the init block runs; Kotlin runs property initializers and init blocks in
     * source order.
     */
    val mGeneralSettingsBehaviorSubject: BehaviorSubject<GeneralSettings> =
        GeneralSettingsModel.generalSettings.subscribeOnIO().toBehaviorSubject()

    /**
     * Scheduled minutes for this date. Zero marks a non-working day in the empty-state choice, the
     * non-working flag and the leave add button.
     */
    val mScheduledDurationBehaviorSubject: BehaviorSubject<Int> =
        Schedule.getWorkdayDuration(date).subscribeOnIO().toBehaviorSubject()

    /**
     * Reduced to ShortUserInfo, which holds only the four fields the day screen reads: overtime
     * status, hire date and two flags.
     */
    private val mUserInfoBehaviorSubject: BehaviorSubject<ShortUserInfo> =
        UserInfoModel.userInfo
            .map(UserInfoToShortUserInfo)
            .subscribeOnIO().toBehaviorSubject()

    /**
     * Read synchronously by onAddLeaveClick, and combined into the day-info and leave-button
     * pipelines.
     */
    private val mServerInfoBehaviorSubject: BehaviorSubject<ServerInfo> =
        ServerInfoModel.serverInfo.subscribeOnIO().toBehaviorSubject()

    /**
     * A day counts as locked only while locks are enabled in settings.
     */
    val mIsDayLockedBehaviorSubject: BehaviorSubject<Boolean> = Flowable.combineLatest(
        mGeneralSettingsBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
        Locks.isDayLocked(date),
        DayLockedCombiner
    ).subscribeOnIO().toBehaviorSubject()

    /**
     * The Optional wrapper lets "no leave record" be emitted as a value. The pipelines read it
     * through .value, which is null when the day has no leave.
     */
    val mLeaveRecordListItemBehaviorSubject: BehaviorSubject<Optional<LeaveRecordListItem>> =
        Timesheet.leaveRecordListItem(date).subscribeOnIO().toBehaviorSubject()

    /**
     * Drives the tick subscription; onResume also reads its current value to decide whether to
     * restart the tick.
     */
    private val mIsTimerStartedBehaviorSubject: BehaviorSubject<Boolean> =
        Timesheet.isTimerStarted(date).subscribeOnIO().toBehaviorSubject()

    /**
     * Task ids offered by the add-all-tasks button. An empty list disables the button and takes
     * part in choosing the empty-state layout.
     */
    private val mTaskIdsForAddAllTasksBehaviorSubject: BehaviorSubject<List<Long>> =
        Timesheet.getTaskRecordIdsForAddAllTasksButton(date).subscribeOnIO().toBehaviorSubject()

    /**
     * Ids for the narrower button that adds only tasks with time; an empty list disables that
     * button.
     */
    private val mTaskIdsForAddOnlyTasksWithTimeBehaviorSubject: BehaviorSubject<List<Long>> =
        Timesheet.getTaskRecordIdsForAddOnlyTasksWithTimeButton(date).subscribeOnIO()
            .toBehaviorSubject()

    /**
     * Starts with an empty RecordsStates. Handlers change the held instance in place and then call
     * onNext with it, so the day-info pipeline rebuilds using the changed state.
     */
    internal val mRecordsStatesBehaviorSubject: BehaviorSubject<RecordsStates> =
        BehaviorSubject.createDefault(RecordsStates())

    /**
     * Comment display state keyed by task id. A task with no entry, or with an empty comment, is
     * shown as HIDDEN.
     */
    private val mTaskRecordCommentStatesBehaviorSubject:
            BehaviorSubject<LongSparseArray<DayView.TaskRecordCommentState>> =
        BehaviorSubject.createDefault(LongSparseArray())

    /**
     * Keyed by task id. Only whether a key is present is checked; any stored value marks that
     * task's record as over the daily limit.
     */
    val mTaskLimitExceededSparseArrayBehaviorSubject: BehaviorSubject<LongSparseArray<Any>> =
        BehaviorSubject.createDefault(LongSparseArray())

    /**
     * Adds the leave-over-workday warning to the leave row when no leave conflict takes priority.
     */
    val mLeaveLimitExceededBehaviorSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)

    /**
     * resetOvertime clears it. When set and the overtime record has no conflict, the overtime row
     * shows the exceeds-day-total warning.
     */
    val mOvertimeLimitExceededBehaviorSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)

    /**
     * Starts out holding a subscription to the server-info subject. One-off model calls made by
     * handlers are added here as well, so onDestroy disposes all of them in one call.
     */
    val mCompositeDisposable = CompositeDisposable(mServerInfoBehaviorSubject.subscribe())

    /**
     * Each field below holds one subscription made in init; onDestroy disposes every one of them.
     */
    private val mGeneralSettingsDisposable: Disposable
    private val mIsDayLockedDisposable: Disposable
    private val mIsTimerStartedDisposable: Disposable
    private val mApprovalStatusDisposable: Disposable
    private val mDayInfoDisposable: Disposable
    private val mAddTaskRecordButtonEnabledDisposable: Disposable
    private val mAddLeaveRecordButtonEnabledDisposable: Disposable
    private val onLeaveTypeClickDisposable: Disposable
    private val onRemoveLeaveTypeClickDisposable: Disposable

    /**
     * Every subscription here is made when the presenter is constructed, not when a view attaches;
     * their results reach the view through viewState.
     */
    init {
        // Shows the levels from settings and hides the add-leave button when leave tracking is
        // off.
        mGeneralSettingsDisposable =
                mGeneralSettingsBehaviorSubject.observeOnMainThread().subscribe {
                    viewState.updateLevels(it)
                    viewState.setAddLeaveRecordButtonVisible(
                        it.leaveTrackingEnabled
                    )
                }

        // On every lock change, opened timer and delete buttons are closed and pending deletions
        // are cancelled. Their timers are disposed, not run, so those records stay in the
        // timesheet. The state is re-emitted so the list is rebuilt without them.
        mIsDayLockedDisposable = mIsDayLockedBehaviorSubject.observeOnMainThread().subscribe {
            viewState.setLocked(it)
            mRecordsStatesBehaviorSubject.value?.let { recordsStates ->
                recordsStates.recordWithOpenedTimerButtonId = null
                recordsStates.recordWithOpenedDeleteButtonId = null
                for (i in 0 until recordsStates.deleteRecordDisposableSparseArray.size()) {
                    recordsStates.deleteRecordDisposableSparseArray.valueAt(i).dispose()
                }
                recordsStates.deleteRecordDisposableSparseArray.clear()
                mRecordsStatesBehaviorSubject.onNext(recordsStates)
            }
        }

        // When a timer starts, any opened timer button is closed. The tick starts only while
        // isActive holds; otherwise onResume starts it later. When the timer stops, the tick
        // subscription is dropped.
        mIsTimerStartedDisposable = mIsTimerStartedBehaviorSubject.observeOnMainThread().subscribe {
            if (it) {
                mRecordsStatesBehaviorSubject.value?.recordWithOpenedTimerButtonId = null
                if (isActive) {
                    subscribeToTick()
                }
            } else {
                mTickDisposable?.dispose()
            }
        }

        // Converted to an Observable so it can join the Observable combineLatest together with the
        // two behavior subjects.
        val mApprovalStatusObservable =
            Approvals.getApprovalStatus(date)
                .toObservable()
                .subscribeOnIO()

        // The combiner's result is destructured into approved and rejected flags. Nothing reaches
        // the view until all three sources have emitted.
        mApprovalStatusDisposable =
                Observable.combineLatest(
                    mGeneralSettingsBehaviorSubject,
                    mUserInfoBehaviorSubject,
                    mApprovalStatusObservable,
                    ApprovalStatusCombiner
                )
                    .observeOnMainThread()
                    .subscribe { (isApproved, isRejected) ->
                        viewState.setApprovalStatus(isApproved, isRejected)
                    }

        // combineLatest emits only after every one of the sixteen sources has emitted once. The
        // positions used to read the array in the combiner must match the order of this list:
        // adding or moving a source without updating those indices breaks the casts.
        mDayInfoDisposable = Flowable
            .combineLatest(
                listOf(
                    mGeneralSettingsBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mUserInfoBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mScheduledDurationBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mIsDayLockedBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mServerInfoBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mTaskIdsForAddAllTasksBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mTaskIdsForAddOnlyTasksWithTimeBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    Timesheet.getTaskRecords(date).subscribeOnIO(),
                    mTaskRecordCommentStatesBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mTaskLimitExceededSparseArrayBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mLeaveRecordListItemBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mLeaveLimitExceededBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    Timesheet.getOvertimeRecord(date).subscribeOnIO(),
                    Timesheet.isOvertimeUnsynchronizedFlowable(date).subscribeOnIO(),
                    mOvertimeLimitExceededBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mRecordsStatesBehaviorSubject.toFlowable(BackpressureStrategy.LATEST)
                ),
                Function<Array<Any>, FlowableResult> {
                    // The casts below are unchecked because combineLatest hands over an untyped
                    // Array<Any>.
                    @Suppress("UNCHECKED_CAST")

                    val generalSettings = it[0] as GeneralSettings
                    // Indices 0 to 15 follow the order of the source list above.
                    val userInfo = it[1] as ShortUserInfo
                    val scheduledDuration = it[2] as Int
                    val isDayLocked = it[3] as Boolean
                    val serverInfo = it[4] as ServerInfo
                    val addAllTasksIds = it[5] as List<Long>
                    val addOnlyTasksWithTimeIds = it[6] as List<Long>
                    val taskRecords = it[7] as List<TaskRecordListItem>
                    val taskRecordCommentsStates =
                        it[8] as LongSparseArray<DayView.TaskRecordCommentState>
                    val taskLimitExceededSparseArray = it[9] as LongSparseArray<Any>
                    // Optional contents are unwrapped to nullable values; null means the day has
                    // no leave record or no overtime record.
                    val leaveRecord = (it[10] as Optional<LeaveRecordListItem>).value
                    val leaveLimitExceeded = it[11] as Boolean
                    val overtimeRecord = (it[12] as Optional<OvertimeRecord>).value
                    val overtimeUnsynchronized = it[13] as Boolean
                    val overtimeLimitExceeded = it[14] as Boolean
                    val recordsStates = it[15] as RecordsStates

                    // Holds only task-record conflicts. The maximum-exceeded banner below checks
                    // this list, so a leave or overtime conflict alone never raises that banner.
                    val conflicts = ArrayList<Conflict>().apply {
                        taskRecords.forEach restArray@{ taskRecord ->
                            taskRecord.conflict
                                ?.let(::add)
                        }
                    }

                    // Adds the leave and overtime conflicts to the task conflicts; the locked and
                    // before-hire-date banners check this wider list.
                    val wholeDayConflicts = ArrayList<Conflict>().apply {
                        addAll(conflicts)
                        leaveRecord?.conflict?.let(::add)
                        overtimeRecord?.conflict?.let(::add)
                    }

                    // Seconds are summed first and then divided, so the total can be larger than
                    // the sum of the rows' minutes. Example: rows of 90 s and 100 s show 1 min
                    // each, yet 190 / 60 gives a 3 min total.
                    val workDuration = taskRecords.sumBy {
                        it.seconds.toInt()
                    } / 60

                    // True only for dates after today while future time tracking is off. It hides
                    // comments, the stop-timer control and the overtime row, and affects the dash
                    // in the total.
                    val dayInTheFuture =
                        date.isFuture() && !generalSettings.futureWorkingTimeTrackingEnabled

                    // Set from inside map as a side effect; the overtime conflict text reads it
                    // after the task items are built.
                    var hasConflicts = false
                    val items = taskRecords.map {
                        if (it.conflict != null) {
                            hasConflicts = true
                        }
                        // Truncates to whole minutes, so 119 s shows as 1 minute.
                        val recordDuration = (it.seconds / 60).toInt()
                        // Looked up by task id in the limit map. Any entry counts as exceeded,
                        // whatever its value.
                        val exceededDayLimit =
                            taskLimitExceededSparseArray.get(it.taskId) != null
                        // A conflicting record stays editable whatever its task status; an
                        // unavailable task is editable only while it has a backup.
                        val editable =
                            it.taskStatus == EntityStatus.NORMAL ||
                                    it.conflict != null ||
                                    it.taskStatus == EntityStatus.UNDEFINED ||
                                    (it.taskStatus == EntityStatus.UNAVAILABLE && it.hasBackup)

                        val unsynchronized = it.unsynchronized
                        val addVisible = it.conflict != null
                        // The limit shown falls back to 0 minutes when the settings carry no
                        // maximum per day.
                        val dayExceedsLimitWarning =
                            if (exceededDayLimit)
                                StringUtils.getString(
                                    R.string.you_exceeded_day_limit,
                                    TimeUtil.formatTime(generalSettings.maximumMinutesPerDay ?: 0)
                                )
                            else
                                ""

                        // Hidden for unavailable or completed tasks, on locked days and on future
                        // days that cannot be tracked.
                        val stopTimerVisible =
                            it.taskStatus != EntityStatus.UNAVAILABLE &&
                                    !it.workflowStatusIconTuple.isCompleted &&
                                    !isDayLocked &&
                                    !dayInTheFuture

                        val timerStarted = it.isTimerStarted

                        // Also true for the one record whose timer button is opened in
                        // RecordsStates, unless the day is locked; a running timer keeps it true
                        // even on a locked day.
                        val startTimerVisible = it.isTimerStarted ||
                                (it.taskId == recordsStates.recordWithOpenedTimerButtonId && !isDayLocked)

                        // Only one task row at a time can show the delete button, the one whose id
                        // matches recordWithOpenedDeleteButtonId.
                        val deleteVisible = it.taskId == recordsStates.recordWithOpenedDeleteButtonId

                        // Two cases. First, a record without backup that is unsynchronized, or
                        // that has under a minute and a blank comment once trimmed. Second, any
                        // record whose task is available, not completed, on a day that is not
                        // locked.
                        val removeVisible =
                            (!it.hasBackup &&
                                    (it.unsynchronized ||
                                            (it.seconds < 60L && it.comment.trim().isEmpty()))) ||
                                    (it.taskStatus != EntityStatus.UNAVAILABLE &&
                                            !it.workflowStatusIconTuple.isCompleted &&
                                            !isDayLocked)

                        // && binds tighter than ||, so a running timer alone is enough. Otherwise
                        // the task must be normal or undefined, not completed, and the day total
                        // must be under the maximum. Example: maximum 480 and workDuration 480
                        // gives false.
                        val editButtonsVisible =
                            (it.isTimerStarted ||
                                    (it.taskStatus == EntityStatus.NORMAL ||
                                            it.taskStatus == EntityStatus.UNDEFINED) &&
                                    !it.workflowStatusIconTuple.isCompleted &&
                                    (generalSettings.maximumMinutesPerDay == null ||
                                            generalSettings.maximumMinutesPerDay!! > workDuration))

                        // True while putRecordToRemovedState's five-second timer for this id is
                        // still stored in the map.
                        val deleteInProgress =
                            recordsStates.deleteRecordDisposableSparseArray.get(it.taskId) != null

                        // Undefined tasks get a numbered placeholder run through LevelsUtil with
                        // the settings, and unavailable tasks get a suffix. A null result becomes
                        // an empty string.
                        val name = when (it.taskStatus) {
                            EntityStatus.UNDEFINED ->
                                LevelsUtil.formatString(
                                    generalSettings,
                                    StringUtils.getString(R.string.new_task_with_index, it.undefinedNumber ?: 0)
                                )
                            EntityStatus.UNAVAILABLE -> "${it.taskName.orEmpty()} ${StringUtils.getString(R.string.unavailable)}"
                            else -> it.taskName
                        }.orEmpty()

                        // Separate label that holds the unavailable text only for unavailable
                        // tasks and is empty for all others.
                        val archived =
                            if (it.taskStatus == EntityStatus.UNAVAILABLE) StringUtils.getString(R.string.unavailable) else ""

                        val project = it.projectName.orEmpty()
                        val customer = it.customerName.orEmpty()

                        val comment = it.comment
                        // A stored comment state is used only when the record has a non-empty
                        // comment; otherwise the state is HIDDEN, even if one was stored earlier.
                        val commentState = if (
                            it.comment.isNotEmpty() &&
                            taskRecordCommentsStates.get(it.taskId) != null
                        ) {
                            taskRecordCommentsStates.get(it.taskId)!!
                        } else {
                            DayView.TaskRecordCommentState.HIDDEN
                        }

                        // Comments are hidden on future days that cannot be tracked, whatever the
                        // record holds.
                        val commentVisible = !dayInTheFuture

                        val workflowStatusIcon = StatusUtils.getStatusIcon(it.workflowStatusIconTuple)
                        val workflowStatusIconColor = StatusUtils.getStatusIconColor(
                            it.workflowStatusIconTuple,
                            generalSettings
                        )

                        // Arguments are positional and must follow the order of the
                        // TaskItemViewEntity constructor parameters.
                        DayView.TaskItemViewEntity(
                            editable,
                            unsynchronized,
                            addVisible,
                            dayExceedsLimitWarning,
                            recordDuration,
                            stopTimerVisible,
                            exceededDayLimit,
                            timerStarted,
                            startTimerVisible,
                            deleteVisible,
                            removeVisible,
                            editButtonsVisible,
                            deleteInProgress,
                            it.taskId,
                            name,
                            archived,
                            project,
                            customer,
                            comment,
                            commentState,
                            commentVisible,
                            workflowStatusIcon,
                            workflowStatusIconColor
                        )
                    }

                    // With leave tracking off the leave minutes count as 0 in every total, even if
                    // a leave record exists; the leave row is still built further below.
                    val leaveDuration = if (generalSettings.leaveTrackingEnabled) {
                        leaveRecord?.let { (it.seconds / 60).toInt() } ?: 0
                    } else {
                        0
                    }

                    // Total minutes for the day. Overtime is not part of it.
                    val totalDuration = workDuration + leaveDuration

                    // The list is built in a fixed order: at most one whole-day banner, then the
                    // leave row, then the task rows, then the overtime row.
                    ArrayList<DayView.ItemViewEntity>().run {
                        when {
                            // Only the first matching case produces a banner, in this order:
                            // locked, then before hire date, then maximum exceeded.
                            wholeDayConflicts.contains(Conflict.DAY_IS_LOCKED) ->
                                DayView.WholeDayConflictItemViewEntity(
                                    StringUtils.getString(R.string.record_conflict_day_locked),
                                    true
                                )
                            // The hire date is included in the text when it is known.
                            wholeDayConflicts.contains(Conflict.BEFORE_HIRE_DATE) -> {
                                val conflictText =
                                    if (userInfo.hireDate != null) {
                                        StringUtils.getString(
                                            R.string.record_conflict_day_is_before_hire_date_with_date,
                                            DateUtil.formatDate(userInfo.hireDate, "MMM dd, yyyy")
                                        )
                                    } else {
                                        StringUtils.getString(R.string.record_conflict_day_is_before_hire_date)
                                    }
                                DayView.WholeDayConflictItemViewEntity(conflictText, true)
                            }
                            // The maximum shown falls back to 0 minutes when the setting is null.
                            conflicts.contains(Conflict.DAY_MAXIMUM_EXCEEDED) ->
                                DayView.WholeDayConflictItemViewEntity(
                                    StringUtils.getString(
                                        R.string.record_conflict_maximum_exceeded,
                                        TimeUtil.formatTime(generalSettings.maximumMinutesPerDay ?: 0)
                                    ),
                                    false
                                )
                            else -> null
                        }
                            ?.let(::add)

                        // The leave row is built only when a leave record exists. Its fields reuse
                        // the per-record maps under LEAVE_RECORD_FAKE_ID.
                        leaveRecord?.let {

                            // Hidden on locked days. Otherwise shown unless the product is
                            // integrated and the user is enabled in AP.
                            val leaveEditButtonVisible = !isDayLocked &&
                                    (serverInfo.productIntegrated.not() || userInfo.isEnabledInAP.not())

                            val unsynchronized = it.unsynchronized
                            val addVisible = it.conflict != null
                            // A leave conflict takes priority over the limit flag, and its text
                            // comes from ConflictTextGenerator. With neither, the warning is
                            // empty.
                            val dayExceedsLimitWarning = if (it.conflict != null) {
                                val conflictText = ConflictTextGenerator.getLeaveConflictText(
                                    it.conflict!!,
                                    it.leaveTypeName.orEmpty(),
                                    scheduledDuration,
                                    it.hasBackup
                                )
                                StringUtils.getString(
                                    conflictText.stringResId,
                                    *conflictText.params
                                )
                            } else if (leaveLimitExceeded) {
                                StringUtils.getString(
                                    R.string.leave_time_exceeds_workday_duration,
                                    TimeUtil.formatTime(scheduledDuration)
                                )
                            } else {
                                ""
                            }

                            // Hidden on locked days. On future dates it is shown only when the
                            // product is not integrated or the user is not enabled in AP.
                            val deleteVisible =
                                !isDayLocked &&
                                        (date.isFuture().not() ||
                                                userInfo.isEnabledInAP.not() ||
                                                serverInfo.productIntegrated.not())

                            val stopTimerVisible = it.isTimerStarted

                            // Also true when the leave row's timer button is the one opened, with
                            // no check on the lock, unlike the task rows.
                            val startTimerVisible =
                                it.isTimerStarted ||
                                        (recordsStates.recordWithOpenedTimerButtonId == LEAVE_RECORD_FAKE_ID)

                            val deleteLeaveTypeVisible =
                                recordsStates.recordWithOpenedDeleteButtonId == LEAVE_RECORD_FAKE_ID

                            // Any unlocked day shows it. On a locked day it is shown only for a
                            // record without backup that is unsynchronized or under a minute.
                            val removeLeaveRecordVisible = isDayLocked.not() ||
                                    (!it.hasBackup && (it.unsynchronized || it.seconds < 60L))

                            // Example: 480 scheduled and 480 of leave gives false; 480 and 240
                            // gives true.
                            val addTaskRecordVisible = scheduledDuration > leaveDuration
                            val deleteInProgress =
                                recordsStates.deleteRecordDisposableSparseArray.get(
                                    LEAVE_RECORD_FAKE_ID
                                ) != null
                            val leaveId = it.leaveTypeId
                            // When no leave type is set, the row shows the select-leave-type text
                            // and falls back to icon id 1.
                            val leaveName =
                                it.leaveTypeName ?: StringUtils.getString(R.string.select_leave_type)
                            val leaveIconId = it.leaveTypeIconId ?: 1

                            // Flags the one conflict kind that blocks leave on future dates.
                            val leaveTrackingToFutureDisabled =
                                it.conflict == Conflict.LEAVE_TRACKING_TO_FUTURE_DISABLED
                            // Arguments are positional and must follow the order of the
                            // LeaveItemViewEntity constructor parameters.
                            add(
                                DayView.LeaveItemViewEntity(
                                    leaveEditButtonVisible,
                                    unsynchronized,
                                    addVisible,
                                    dayExceedsLimitWarning,
                                    leaveDuration,
                                    deleteVisible,
                                    leaveLimitExceeded,
                                    stopTimerVisible,
                                    startTimerVisible,
                                    deleteLeaveTypeVisible,
                                    removeLeaveRecordVisible,
                                    addTaskRecordVisible,
                                    deleteInProgress,
                                    leaveId,
                                    leaveName,
                                    leaveIconId,
                                    leaveTrackingToFutureDisabled
                                )
                            )
                        }
                        // Task rows follow the leave row, or follow the banner when there is no
                        // leave row.
                        addAll(items)
                        // Worked out from work, leave and scheduled minutes. Used when there is no
                        // manual overtime record and for the comparison text below.
                        val autoCalculatedOvertime = OvertimeUtil.getAutoCalculatedOvertime(
                            workDuration,
                            leaveDuration,
                            scheduledDuration
                        )
                        // The icon shows for MANUAL and AUTO_VISIBLE users when the overtime
                        // feature is enabled.
                        val showOvertimeIcon = generalSettings.overtimeFeatureEnabled &&
                                (userInfo.overtimeStatus == UserInfo.OvertimeStatus.MANUAL ||
                                        userInfo.overtimeStatus == UserInfo.OvertimeStatus.AUTO_VISIBLE)

                        // The editable overtime row appears only for MANUAL users with at least
                        // one task record on a day that can be tracked.
                        if (generalSettings.overtimeFeatureEnabled &&
                            userInfo.overtimeStatus == UserInfo.OvertimeStatus.MANUAL &&
                            !taskRecords.isEmpty() &&
                            !dayInTheFuture
                        ) {
                            // Hidden on locked days; the same flag also sets the row's last
                            // boolean argument.
                            val overtimeEditButtonVisible = !isDayLocked
                            val addVisible = overtimeRecord?.conflict != null
                            // The conflict text takes priority. The exceeds-day-total warning
                            // shows only with no conflict, and otherwise the warning is empty.
                            val dayExceedsLimitWarning = overtimeRecord?.conflict?.let {
                                ConflictTextGenerator.getOvertimeConflictText(
                                    it,
                                    hasConflicts,
                                    workDuration
                                )
                            }?.let {
                                StringUtils.getString(it.stringResId, *it.params)
                            }
                                ?: if (overtimeLimitExceeded && overtimeRecord?.conflict == null) {
                                    StringUtils.getString(
                                        R.string.overtime_exceeds_day_total,
                                        TimeUtil.formatTime(workDuration)
                                    )
                                } else {
                                    ""
                                }
                            // A manual record's minutes take priority over the computed value when
                            // they are not null.
                            val overtime = overtimeRecord?.minutes ?: autoCalculatedOvertime
                            val unsynchronized = overtimeUnsynchronized
                            // When a manual record exists, the row also shows the computed value
                            // for reference.
                            val autoOverTimeWarning = if (overtimeRecord != null) {
                                StringUtils.getString(
                                    R.string.auto_calculated_overtime,
                                    TimeUtil.formatTime(autoCalculatedOvertime)
                                )
                            } else {
                                ""
                            }
                            val removeOvertimeRecordVisible = !isDayLocked
                            // Only offered while no overtime record exists for the day.
                            val addTaskRecordVisible = overtimeRecord == null

                            add(
                                DayView.OvertimeItemViewEntity(
                                    overtimeEditButtonVisible,
                                    unsynchronized,
                                    addVisible,
                                    dayExceedsLimitWarning,
                                    overtime,
                                    removeOvertimeRecordVisible,
                                    overtimeLimitExceeded,
                                    autoOverTimeWarning,
                                    !isDayLocked,
                                    addTaskRecordVisible
                                )
                            )
                        }


                        // Clamped at zero. Example: 480 scheduled and 300 total gives 180; 500
                        // total gives 0.
                        val undertime = max(scheduledDuration - totalDuration, 0)
                        // size counts the entries added so far, so the non-working note needs a
                        // zero schedule and at least one banner or record row.
                        val showNonworkingDay = scheduledDuration == 0 && size > 0
                        // The total shows a dash only when it is zero on a non-working day or on a
                        // future day that cannot be tracked.
                        val showDashInTotalTime = totalDuration == 0 &&
                                (scheduledDuration == 0 || dayInTheFuture)

                        // Needs a manual record with minutes, the overtime feature on and MANUAL
                        // status; when true, the undertime passed on below is forced to 0.
                        val showRemoveOvertimeButton = overtimeRecord?.minutes != null &&
                                generalSettings.overtimeFeatureEnabled &&
                                userInfo.overtimeStatus == UserInfo.OvertimeStatus.MANUAL

                        val showUndertime = !showRemoveOvertimeButton

                        // One-time flag set by a leave type click. It is cleared only once a leave
                        // record is present, and the list then scrolls to position 0.
                        val scrollPosition = if (mScrollToLeave && leaveRecord != null) {
                            mScrollToLeave = false
                            0
                        } else {
                            null
                        }

                        // Zero when the icon is hidden. For MANUAL users the record's minutes are
                        // used, which may be null; otherwise the computed overtime is used.
                        val displayedOvertime =
                            if (showOvertimeIcon) {
                                if (userInfo.overtimeStatus == UserInfo.OvertimeStatus.MANUAL && overtimeRecord != null) {
                                    overtimeRecord.minutes
                                } else {
                                    autoCalculatedOvertime
                                }
                            } else {
                                0
                            }

                        // The order sets priority: any rows, then before hire date, then
                        // non-working day, then previous-day buttons, then the empty state.
                        val bottomPartState = if (isNotEmpty()) {
                            DayView.BottomPartState.RECORDS
                        } else if (userInfo.hireDate != null && date.compareTo(userInfo.hireDate) < 0) {
                            DayView.BottomPartState.BEFORE_HIRE_DATE
                        } else if (scheduledDuration == 0) {
                            DayView.BottomPartState.NON_WORKING
                        } else if (addAllTasksIds.isNotEmpty()) {
                            DayView.BottomPartState.PREV_DAY_BUTTONS
                        } else {
                            DayView.BottomPartState.EMPTY
                        }

                        // remainingMinutes is not clamped, so 480 scheduled with 500 worked gives
                        // -20.
                        return@Function FlowableResult(
                            this,
                            scheduledDuration,
                            workDuration,
                            leaveDuration,
                            displayedOvertime,
                            totalDuration,
                            showDashInTotalTime,
                            showOvertimeIcon,
                            bottomPartState,
                            undertime.takeIf { showUndertime } ?: 0,
                            showNonworkingDay,
                            addAllTasksIds.isNotEmpty() && !isDayLocked,
                            addOnlyTasksWithTimeIds.isNotEmpty() && !isDayLocked,
                            scheduledDuration - workDuration - leaveDuration,
                            scrollPosition
                        )
                    }
                }
            )
            .observeOnMainThread()
            .subscribe {
                // Copied to public fields so the latest values can be read without subscribing.
                mRemainingMinutes = it.remainingMinutes
                mWorkDuration = it.workDuration
                viewState.setUndertime(it.undertime, it.showNonworkingDay)
                viewState.setBottomPartState(it.bottomPartState)
                viewState.setOvertime(it.overtimeDuration, it.showOvertimeIcon)
                // A null overtime becomes 0 here, while setOvertime above receives the value
                // unchanged.
                viewState.setDurations(
                    it.scheduledDuration,
                    it.workDuration,
                    it.leaveDuration,
                    it.overtimeDuration ?: 0,
                    it.totalDuration,
                    it.showDashInTotalTime
                )
                // setItems replaces the whole list on each emission; scrollPosition is null except
                // on the one emission after a leave type click.
                viewState.setItems(it.records, it.scrollPosition)
                viewState.setAddAllTasksButtonEnabled(it.addAllTasksButtonEnabled)
                viewState.setAddOnlyTasksWithTimeButtonEnabled(it.addOnlyTasksWithTimeButtonEnabled)
            }

        // First value: add is enabled when the day is not locked. Second value: the warning shows
        // for dates before the hire date.
        mAddTaskRecordButtonEnabledDisposable =
                Observable
                    .combineLatest(
                        mIsDayLockedBehaviorSubject,
                        mUserInfoBehaviorSubject,
                        BiFunction<Boolean, ShortUserInfo, Pair<Boolean, Boolean>> { isDayLocked, userInfo ->

                            !isDayLocked to
                                    (userInfo.hireDate != null && date.compareTo(userInfo.hireDate) < 0)
                        }
                    )
                    .observeOnMainThread()
                    .subscribe { (isAddEnabled, addWarningVisible) ->
                        viewState.setAddTaskRecordButtonEnabled(isAddEnabled, addWarningVisible)
                    }

        // Add is enabled with no leave record yet, an unlocked day, scheduled minutes other than
        // zero and active leave types present. The warning covers dates before hire and future
        // dates for an AP-enabled user on an integrated product.
        mAddLeaveRecordButtonEnabledDisposable =
                Flowable.combineLatest(
                    mIsDayLockedBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mScheduledDurationBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mLeaveRecordListItemBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mServerInfoBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    mUserInfoBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
                    LeaveTypes.activeLeaveTypesFlowable
                        .map(LeaveTypesEmptyFunction)
                        .subscribeOnIO(),
                    Function6<Boolean, Int, Optional<LeaveRecordListItem>, ServerInfo, ShortUserInfo,
                            Boolean, Pair<Boolean, Boolean>> { isDayLocked, scheduledDuration,
                                                               leaveRecordListItem, serverInfo,
                                                               userInfo, leaveTypesIsEmpty ->

                        val addButtonEnabled = leaveRecordListItem.value == null &&
                                isDayLocked.not() &&
                                scheduledDuration != 0 &&
                                leaveTypesIsEmpty.not()

                        // && binds tighter than ||, so either before hire date or the
                        // future-plus-integration condition alone turns the warning on.
                        val warningVisible =
                            userInfo.hireDate != null && date.compareTo(userInfo.hireDate) < 0 ||
                                    date.isFuture() && userInfo.isEnabledInAP && serverInfo.productIntegrated

                        addButtonEnabled to warningVisible
                    }
                )
                    .observeOnMainThread()
                    .subscribe { (addButtonEnabled, warningVisible) ->
                        viewState.setAddLeaveRecordButtonEnabled(addButtonEnabled, warningVisible)
                    }

        // Clicks are filtered by date so only the presenter for the clicked day reacts. It keeps
        // the current leave seconds, or 0 with no record, and the save is not tied to the
        // composite disposable.
        onLeaveTypeClickDisposable = TimesheetRepo.onLeaveTypeClickSubject
            .filter { it.date == date }
            .subscribe {
                // Read and cleared in the list builder once a leave record appears, to scroll to
                // it.
                mScrollToLeave = true
                //just change leave type, save count as is
                Timesheet.createOrUpdateLeaveRecordCompletable(
                    date,
                    it.leaveTypeId,
                    mLeaveRecordListItemBehaviorSubject.value?.value?.seconds ?: 0L,
                    false
                ).subscribeOnIO().subscribe(LeaveTypeClickUploadAction)
            }

        // Fires for events whose date equals this presenter's date, and deletes the leave record
        // for it at once without the undo delay.
        onRemoveLeaveTypeClickDisposable = TimesheetRepo.onRemoveLeaveTypeClickSubject
            .filter { it == date }
            .subscribe {
                Timesheet.deleteLeaveRecordCompletable(date).subscribeOnIO()
                    .subscribe(RemoveLeaveTypeClickUploadAction)
            }
    }

    /**
     * Defaults until the first day-info emission arrives; the main-thread subscriber updates both
     * afterwards.
     */
    var mRemainingMinutes: Int = 0
    var mWorkDuration: Int = 0

    /**
     * Written by the leave type click handler and by the list builder; nothing else reads it.
     */
    private var mScrollToLeave: Boolean = false

    /**
     * Null until the first tick subscription; once disposed it is replaced on the next
     * subscribeToTick.
     */
    private var mTickDisposable: Disposable? = null

    /**
     * Restarts the tick that onPause stopped when a timer is still running, and passes today's
     * date to the view with the page date.
     */
    override fun onResume() {
        super.onResume()
        if (mIsTimerStartedBehaviorSubject.value == true) {
            subscribeToTick()
        }
        viewState.setDate(date, LocalDate.now())
    }

    /**
     * Stops the tick while paused; the subscription is disposed, not cleared, so subscribeToTick
     * can tell it needs a new one.
     */
    override fun onPause() {
        super.onPause()

        mTickDisposable?.dispose()
    }

    /**
     * Disposes every stream made in init, the composite, the tick and the two click handlers
     * before the base class cleanup.
     */
    override fun onDestroy() {
        mGeneralSettingsDisposable.dispose()
        mIsDayLockedDisposable.dispose()
        mIsTimerStartedDisposable.dispose()
        mDayInfoDisposable.dispose()
        mCompositeDisposable.dispose()
        mAddTaskRecordButtonEnabledDisposable.dispose()
        mTickDisposable?.dispose()
        mApprovalStatusDisposable.dispose()
        mAddLeaveRecordButtonEnabledDisposable.dispose()
        onLeaveTypeClickDisposable.dispose()
        onRemoveLeaveTypeClickDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Passes today's date again with the page date each time the page becomes visible.
     */
    fun onFragmentBecameVisible() {
        viewState.setDate(date, LocalDate.now())
    }

    /**
     * Deletions still waiting for their undo window are carried out at once when the page is
     * hidden, their timers disposed first. The per-record state is then reset.
     */
    fun onFragmentBecameInvisible() {
        mRecordsStatesBehaviorSubject.value?.let {
            // keyAt gives the record id, which may be LEAVE_RECORD_FAKE_ID, so deleteRecord sends
            // it to the right model call. The loop body is skipped when the map is empty.
            for (i in 0..it.deleteRecordDisposableSparseArray.size() - 1) {
                it.deleteRecordDisposableSparseArray.valueAt(i).dispose()
                deleteRecord(it.deleteRecordDisposableSparseArray.keyAt(i))
            }
            // A fresh RecordsStates replaces the old one, which also closes opened timer and
            // delete buttons.
            mRecordsStatesBehaviorSubject.onNext(RecordsStates())
        }
    }

    /**
     * Starts a five-second timer. When it completes the record is deleted, and the subscriber then
     * drops the map entry. The disposable is stored by id so undo, locking or hiding the page can
     * act on it. No new value is emitted here.
     */
    fun putRecordToRemovedState(recordId: Long) {
        mRecordsStatesBehaviorSubject.value?.let {
            val deleteDisposable =
                Observable.timer(5L, TimeUnit.SECONDS, Schedulers.io())
                    .doOnComplete {
                        deleteRecord(recordId)
                    }
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe {
                        mRecordsStatesBehaviorSubject.value?.deleteRecordDisposableSparseArray?.remove(recordId)
                    }
            it.deleteRecordDisposableSparseArray.put(recordId, deleteDisposable)
        }
    }

    /**
     * An id equal to LEAVE_RECORD_FAKE_ID always deletes the day's leave record; any other id
     * deletes the task record with that id. The call is added to the composite so onDestroy can
     * dispose it.
     */
    private fun deleteRecord(recordId: Long) {
        mCompositeDisposable.add(
            (if (recordId == LEAVE_RECORD_FAKE_ID) {
                Timesheet.deleteLeaveRecordCompletable(date)
            } else {
                Timesheet.deleteTaskRecordCompletable(date, recordId)
            }).subscribeOnIO().subscribe(DayPresenterDeleteRecordAction)
        )
    }

    /**
     * Mutable on purpose: handlers change the one instance and re-emit it, and the list builder
     * reads the opened ids and pending deletes from it.
     */
    internal data class RecordsStates(
        var recordWithOpenedTimerButtonId: Long? = null,
        var recordWithOpenedDeleteButtonId: Long? = null,
        val deleteRecordDisposableSparseArray: LongSparseArray<Disposable> = LongSparseArray()
    )

    /**
     * The defaults describe a user with no overtime support, no known hire date and both flags
     * off.
     */
    internal data class ShortUserInfo(
        val overtimeStatus: UserInfo.OvertimeStatus = UserInfo.OvertimeStatus.UNSUPPORTED,
        val hireDate: LocalDate? = null,
        val isEnabledInAP: Boolean = false,
        val requiresTTApproval: Boolean = false
    )

    /**
     * Everything the main-thread subscriber hands to the view from one pass of the list builder.
     */
    private data class FlowableResult(
        val records: List<DayView.ItemViewEntity>,
        val scheduledDuration: Int,
        val workDuration: Int,
        val leaveDuration: Int,
        val overtimeDuration: Int?,
        val totalDuration: Int,
        val showDashInTotalTime: Boolean,
        val showOvertimeIcon: Boolean,
        val bottomPartState: DayView.BottomPartState,
        val undertime: Int,
        val showNonworkingDay: Boolean,
        val addAllTasksButtonEnabled: Boolean,
        val addOnlyTasksWithTimeButtonEnabled: Boolean,
        val remainingMinutes: Int,
        val scrollPosition: Int?
    )

    /**
     * Does nothing until settings and user info have both emitted. Dates before the hire date show
     * an alert; future dates that cannot be tracked open the selector to create a record, and all
     * other dates open the add action.
     */
    fun onAddTaskClick() {
        viewState.hideKeyboard()
        mGeneralSettingsBehaviorSubject.value?.let { generalSettings ->
            mUserInfoBehaviorSubject.value?.let { userInfoShort ->
                val hireDate = userInfoShort.hireDate
                if (hireDate != null && date.compareTo(hireDate) < 0) {
                    viewState.showAlert(
                        R.string.date_before_hire_date_error,
                        formatArgs = *arrayOf(DateUtil.formatDate(hireDate, "MMM dd, yyyy"))
                    )
                } else {
                    Navigation.router.navigateTo(
                        "TASK_SELECTOR_ACTIVITY",
                        if (date.isFuture() && generalSettings.futureWorkingTimeTrackingEnabled.not()) {
                            TaskSelectorConfigurator.forCreateTaskRecordAction(date)
                        } else {
                            TaskSelectorConfigurator.forOpenAddRecordAction(date)
                        }
                    )
                }
            }
        }
    }

    /**
     * Blocked only when the date is in the future, the user is enabled in AP and the product is
     * integrated; this matches the leave warning condition. Dates before the hire date then show
     * an alert instead of the selector.
     */
    fun onAddLeaveClick() {
        mServerInfoBehaviorSubject.value?.let { serverInfo ->
            mUserInfoBehaviorSubject.value?.let { userInfoShort ->
                if (!date.isFuture() || !userInfoShort.isEnabledInAP || !serverInfo.productIntegrated) {
                    if (mUserInfoBehaviorSubject.value!!.hireDate != null &&
                        date.compareTo(mUserInfoBehaviorSubject.value!!.hireDate!!) < 0
                    ) {
                        viewState.showAlert(
                            R.string.date_before_hire_date_error,
                            formatArgs = *arrayOf(
                                DateUtil.formatDate(
                                    mUserInfoBehaviorSubject.value!!.hireDate!!,
                                    "MMM dd, yyyy"
                                )
                            )
                        )

                        return
                    }

                    viewState.showLeaveSelector(date)
                } else {
                    viewState.showAlert(R.string.integration_with_ap_error)
                }
            }
        }
    }

    /**
     * Creates empty records for the stored ids, then reports the same id list to the view on the
     * main thread.
     */
    fun onAddAllTasksButtonClick() {
        mTaskIdsForAddAllTasksBehaviorSubject.value?.let {
            mCompositeDisposable.add(
                Timesheet.createEmptyTaskRecordsCompletable(date, it).subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe {
                        viewState.onPrevTaskRecordsAdded(date, it)
                    })
        }
    }

    /**
     * Same flow as the add-all-tasks button, using the narrower id list.
     */
    fun onAddOnlyTasksWithTimeButtonClick() {
        mTaskIdsForAddOnlyTasksWithTimeBehaviorSubject.value?.let { taskIdsForLastDay ->
            mCompositeDisposable.add(
                Timesheet.createEmptyTaskRecordsCompletable(date, taskIdsForLastDay).subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe {
                        viewState.onPrevTaskRecordsAdded(date, taskIdsForLastDay)
                    })
        }
    }

    /**
     * Skips the call when a live subscription exists, so repeated timer events or resumes never
     * stack tick subscriptions.
     */
    private fun subscribeToTick() {
        if (mTickDisposable == null || mTickDisposable!!.isDisposed) {
            mTickDisposable = TickModel.tickObservable
                .observeOnMainThread()
                .subscribe {
                    viewState.setTimeColonVisibility(it)
                }
        }
    }

    /**
     * Writes into the held map and re-emits it so the list is rebuilt. It fails if the subject has
     * no value, though it starts with an empty map.
     */
    fun setTaskRecordCommentState(taskId: Long, commentState: DayView.TaskRecordCommentState) {
        val taskRecordsCommentsStates = mTaskRecordCommentStatesBehaviorSubject.value!!
        taskRecordsCommentsStates.append(taskId, commentState)
        mTaskRecordCommentStatesBehaviorSubject.onNext(mTaskRecordCommentStatesBehaviorSubject.value!!)
    }

    /**
     * Clears the limit flag at once, then saves a null overtime for the date. A callback, when
     * given, runs on the main thread after the save completes; either way the work goes into the
     * composite.
     */
    fun resetOvertime(onComplete: (() -> Unit)? = null) {
        mOvertimeLimitExceededBehaviorSubject.onNext(false)
        val work = Timesheet.setOvertimeCompletable(date, null)
            .doOnComplete(ResetOvertimeUploadAction)
            .subscribeOnIO()
        mCompositeDisposable.add(
            if (onComplete == null) {
                work.subscribe()
            } else {
                work
                    .observeOnMainThread()
                    .subscribe(ResetOvertimeCompleteAction(onComplete))
            }
        )
    }

    fun onPrevPageButtonClick() {
        viewState.onPrevPageButtonClick()
    }

    fun onNextPageButtonClick() {
        viewState.onNextPageButtonClick()
    }

    /**
     * Each listener gets the presenter itself, so item clicks can reach its public members.
     */
    val taskRecordListener: DayView.TaskItemListener = DayPresenterTaskRecordListener(this)
    val leaveRecordListener: DayView.LeaveItemListener = LeaveRecordListener(this)
    val overtimeRecordListener: DayView.OvertimeItemListener = OvertimeRecordListener(this)
    val removedTaskRecordListener = object : DayView.RemovedItemListener {

        // Disposing the timer before it fires stops the delete from running. Re-emitting rebuilds
        // the list so the row no longer shows as pending deletion.
        override fun onUndoClick(id: Long) {
            mRecordsStatesBehaviorSubject.value?.let {
                it.deleteRecordDisposableSparseArray.get(id)?.dispose()
                it.deleteRecordDisposableSparseArray.remove(id)
                mRecordsStatesBehaviorSubject.onNext(it)
            }
        }
    }

    val conflictItemListener: DayView.ConflictItemListener = DayPresenterConflictItemListener(this)

}
