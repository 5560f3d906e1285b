/*
 * Runs the screen for adding, viewing or editing one task's time record on one date, and for
 * starting a timer on a new task. The Configurator picks the date and the mode. A task id pushed
 * into taskIdBehaviourSubject, from init or from Timesheet.startTimerForNewTask, feeds a web of
 * lazily built subjects for task data, the record, day totals, locks, conflicts and workflow
 * status. init subscribes each derived stream to one view setter and keeps the Disposable so
 * onDestroy can release it. Click handlers write through Timesheet or TasksModel and then start
 * Sync; the screen then refreshes from the streams, not from the handler's own result.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.Locks
import com.obtavio.actitime.model.Schedule
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TaskData
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ConflictButtonState
import com.obtavio.actitime.presentation.common.ConflictData
import com.obtavio.actitime.presentation.common.ConflictTextData
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.common.TaskConflictDataGenerator
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.common.isToday
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.toBehaviorSubject
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.tasks.taskrecord.TaskRecordView
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Function6
import io.reactivex.functions.Function7
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.LocalDate
import ru.terrakok.cicerone.result.ResultListener
import java.util.concurrent.TimeUnit

/**
 * Property initializers and the init block run in declaration order, so onError, the disposables
 * and exitAlertHelper are set up before init wires the streams. Most other members are lazy and
 * are built the first time init or a handler touches them. No click handler can run before all
 * subscriptions exist.
 */
@InjectViewState
class TaskRecordPresenter(internal val configurator: Configurator)
    : GeneralSettingsPresenter<TaskRecordView>() {

    /**
     * Bundle keys for the minutes and notes that onSaveInstanceState writes and onActivityCreated
     * reads back.
     */
    companion object {
        private const val TIME = "TIME"
        private const val NOTES = "NOTES"
    }

    /**
     * Screen arguments, passed between screens as a Parcelable. taskId is nullable, but CREATE and
     * EDIT need it non-null because init unwraps it with !!. type is a var, yet this class only
     * reads it.
     */
    data class Configurator(
            val taskId: Long? = null,
            val date: LocalDate,
            var type: Type
    ) : Parcelable {

        /**
         * Reads fields in the same order writeToParcel writes them: nullable id, serialized date,
         * then the type's ordinal. Changing either side alone breaks unparcelling. Reordering the
         * Type constants changes how parcels already written are read.
         */
        constructor(parcel: Parcel) : this(
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readSerializable() as LocalDate,
                Type.values()[parcel.readInt()]
        )

        /**
         * CREATE is the only type that opens in add mode. This value seeds
         * isEditingBehaviourSubject and decides whether the close button shows (init), so
         * START_TIMER opens like an edit.
         */
        val isEditing: Boolean get() = type == Type.EDIT || type == Type.START_TIMER

        /**
         * writeValue keeps a null taskId readable by the readValue in the Parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(taskId)
            parcel.writeSerializable(date)
            parcel.writeInt(type.ordinal)
        }

        override fun describeContents(): Int = 0

        /**
         * Stored in parcels by ordinal, so the order of these constants is part of the parcel
         * format.
         */
        enum class Type { CREATE, EDIT, START_TIMER }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks
         * up when it rebuilds a Parcelable. It also holds the three factory functions.
         */
        companion object CREATOR : Parcelable.Creator<Configurator> {

            fun create(taskId: Long, date: LocalDate) =
                    Configurator(taskId, date, Type.CREATE)

            fun edit(taskId: Long, date: LocalDate) =
                    Configurator(taskId, date, Type.EDIT)

            /**
             * For START_TIMER, init never reads the taskId set here. The real id arrives from
             * Timesheet.startTimerForNewTask and is pushed into taskIdBehaviourSubject.
             */
            fun startTimer(date: LocalDate) =
                    Configurator(0L, date, Type.START_TIMER)

            override fun createFromParcel(parcel: Parcel): Configurator = Configurator(parcel)

            override fun newArray(size: Int): Array<Configurator?> = arrayOfNulls(size)
        }
    }

    /**
     * Set on the first create tap. onCreateButtonClick starts a create only while this is null, so
     * repeated taps issue one create.
     */
    private var createTaskRecordDisposable: Disposable? = null

    /**
     * Every check treats both null and disposed as meaning no delete confirmation is pending (the
     * ?: true and != false tests).
     */
    internal var deletingTaskRecordDisposable: Disposable? = null

    /**
     * Only the latest settings matter here; it joins several combineLatest calls below as one
     * input among many.
     */
    private val generalSettingsObservable: Observable<GeneralSettings> by lazy {
        GeneralSettingsModel
                .generalSettings
                .toObservable()
    }

    /**
     * Root of every task-scoped stream. It has no value until init pushes one, so combineLatest
     * chains that use it stay silent until then. Each new id, for example after the user picks
     * another task, makes every switchMap drop the old task's source and load the new one.
     */
    internal val taskIdBehaviourSubject: BehaviorSubject<Long> by lazy {
        BehaviorSubject.create<Long>()
    }

    /**
     * Id of the status chosen on this screen. The shown status follows this subject, not the
     * task's stored field, until saveWorkflowStatusIfNeeded or onChooseWorkflowStatus writes it.
     */
    internal val workflowStatusIdBehaviourSubject: BehaviorSubject<Long> by lazy {
        BehaviorSubject.create<Long>()
    }

    /**
     * switchMap unsubscribes from the previous task's data as soon as a new id arrives, so late
     * data for an old task is never emitted.
     */
    private val taskDataBehaviorSubject: BehaviorSubject<TaskData> by lazy {
        val taskData = taskIdBehaviourSubject
                .switchMap { taskId ->
                    TasksModel.taskData(taskId).toObservable()
                }
                .subscribeOnIO()
        // The subject keeps the latest TaskData, which saveWorkflowStatusIfNeeded reads
        // synchronously through .value.
        taskData.toBehaviorSubject()
    }

    private val userInfoBehaviorSubject: BehaviorSubject<UserInfo> by lazy {
        UserInfoModel.userInfo
                .subscribeOnIO()
                .toBehaviorSubject()
    }

    /**
     * Minutes over all task records of the date. workTotalObservable treats it as already holding
     * this record's saved minutes.
     */
    private val taskRecordsTotalBehaviorSubject: BehaviorSubject<Int> by lazy {
        Timesheet.taskRecordsTotal(configurator.date)
                .subscribeOnIO()
                .toBehaviorSubject()
    }

    /**
     * Empty Optional when the task has no record on this date yet, which is the normal state in
     * add mode.
     */
    private val taskRecordBehaviorSubject: BehaviorSubject<Optional<TaskRecord>> by lazy {
        taskIdBehaviourSubject
                .switchMap { taskId ->
                    Timesheet.taskRecord(configurator.date, taskId).toObservable()
                }
                .subscribeOnIO()
                .toBehaviorSubject()
    }

    /**
     * Lock state for the date joined with general settings through DayLockedCombiner. It is
     * re-evaluated when either changes.
     */
    private val isDayLockedBehaviorSubject: BehaviorSubject<Boolean> by lazy {
        Flowable.combineLatest(
                Locks.isDayLocked(configurator.date).subscribeOnIO(),
                GeneralSettingsModel.generalSettings,
                DayLockedCombiner
        )
                .toBehaviorSubject()
    }

    /**
     * Scheduled length of this date's workday in minutes. It is compared with day totals for
     * overtime and remaining time.
     */
    private val workDayDurationBehaviorSubject: BehaviorSubject<Int> by lazy {
        Schedule.getWorkdayDuration(configurator.date)
                .subscribeOnIO()
                .toBehaviorSubject()
    }

    /**
     * Whether a timer is running for this task's record on the date. It feeds the timer button
     * state, the minute ticker, the start-timer visibility and isEditingBehaviourSubject.
     */
    private val isTaskRecordStartedBehaviorSubject: BehaviorSubject<Boolean> by lazy {
        taskIdBehaviourSubject
                .switchMap { taskId ->
                    Timesheet.isTaskRecordStartedFlowable(configurator.date, taskId).toObservable()
                }
                .subscribeOnIO()
                .toBehaviorSubject()
    }

    /**
     * Whether the record waits in the upload queue. It is combined with the backup flag for the
     * created-locally and deleted-locally states.
     */
    private val isTaskRecordQueuedBehaviorSubject: Observable<Boolean> by lazy {
        taskIdBehaviourSubject
                .switchMap { taskId ->
                    Timesheet.isTaskRecordQueuedFlowable(configurator.date, taskId).toObservable()
                }
                .toBehaviorSubject()
                .subscribeOnIO()
    }

    /**
     * Whether the record has a backup. isCreatedLocallyBehaviorSubject and
     * isDeletedLocallyObservable read it together with the queued flag.
     */
    private val isTaskRecordHasBackupBehaviorSubject: Observable<Boolean> by lazy {
        taskIdBehaviourSubject
                .switchMap { taskId ->
                    Timesheet.isTaskRecordHasBackupFlowable(configurator.date, taskId)
                            .toObservable()
                }
                .toBehaviorSubject()
                .subscribeOnIO()
    }

    /**
     * Each new status id is resolved to a full WorkflowStatus by WorkflowStatusObservableFunction.
     * switchMap drops the lookup for an earlier id.
     */
    private val workflowStatusBehaviorSubject: BehaviorSubject<WorkflowStatus> by lazy {
        workflowStatusIdBehaviourSubject
                .switchMap(WorkflowStatusObservableFunction)
                .subscribeOnIO()
                .toBehaviorSubject()
    }

    /**
     * Minutes shown in the time field. It starts at 0 so views and arithmetic have a value before
     * the record loads. Each stored record emission overwrites it with whole minutes; 150 seconds
     * becomes 2. An empty Optional is skipped, so in add mode the typed minutes survive. The
     * ticker and onTimeChanged also push into it.
     */
    private val timeBehaviourSubject: BehaviorSubject<Int> by lazy {
        val subject = BehaviorSubject.createDefault(0)
        taskRecordBehaviorSubject
                .filter { taskRecordOptional -> taskRecordOptional.value != null }
                .map { taskRecordOptional -> (taskRecordOptional.value!!.seconds / 60).toInt() }
                .subscribe(subject)
        subject
    }

    /**
     * Starts from the Configurator. It turns true once a timer starts on this record and is never
     * set back to false here, because false emissions are filtered out. Starting a timer from add
     * mode therefore switches the screen to edit mode.
     */
    internal val isEditingBehaviourSubject: BehaviorSubject<Boolean> by lazy {
        val subject = BehaviorSubject.createDefault(configurator.isEditing)
        isTaskRecordStartedBehaviorSubject
                .filter { isStarted -> isStarted }
                .subscribe(subject)

        return@lazy subject
    }

    /**
     * Reported by the view through onKeyboardPanelVisibilityChanged; hides the submit button while
     * the time panel is open.
     */
    private val isTimeKeyboardPanelVisibleBehaviorSubject: BehaviorSubject<Boolean> by lazy {
        BehaviorSubject.createDefault(false)
    }

    /**
     * Day work total with the on-screen minutes in place of the saved ones. Example: records total
     * 300, this record saved at 60, field showing 90 gives 300 - 60 + 90 = 330.
     * replay(1).autoConnect makes every subscriber share one upstream chain and get the latest
     * total at once.
     */
    private val workTotalObservable: Observable<Int> by lazy {
        Observable
                .combineLatest(
                        taskRecordsTotalBehaviorSubject,
                        timeBehaviourSubject,
                        taskRecordBehaviorSubject.map { taskRecordOptional ->
                            ((taskRecordOptional.value?.seconds ?: 0L) / 60).toInt()
                        },
                        Function3 { taskRecordsTotal: Int, time: Int, savedTime: Int ->
                            taskRecordsTotal - savedTime + time
                        }
                )
                .replay(1)
                .autoConnect()
    }

    /**
     * Adds leave time in whole minutes. Example: work total 330 plus a 7200-second leave record
     * gives 330 + 120 = 450. An empty leave Optional adds 0.
     */
    private val dayTotalBehaviorSubject: BehaviorSubject<Int> by lazy {
        Observable.combineLatest(
                workTotalObservable,
                getLeaveRecordFlowable().toObservable(),
                BiFunction { workTotal: Int, leaveRecord: Optional<LeaveRecord> ->
                    workTotal + ((leaveRecord.value?.seconds ?: 0L) / 60).toInt()
                }
        )
                .toBehaviorSubject()
    }

    /**
     * Overtime is clamped at zero: a day total of 500 against a 480 workday gives 20, and 400
     * gives 0. It is 0 unless the overtime feature is on and the user's overtime status shows it
     * (OvertimeTotalFunction).
     */
    private val overtimeObservable: Observable<Int> by lazy {
        Observable.combineLatest(
                userInfoBehaviorSubject,
                dayTotalBehaviorSubject,
                workDayDurationBehaviorSubject,
                generalSettingsObservable,
                Function4 { userInfo: UserInfo, dayTotal: Int, workDayDuration: Int, generalSettings: GeneralSettings ->
                    maxOf(OvertimeTotalFunction.apply(userInfo, dayTotal, workDayDuration, generalSettings), 0)
                }
        )
                .replay(1)
                .autoConnect()
    }

    /**
     * Created locally means the record is queued for upload with no backup (see also
     * isDeletedLocallyObservable).
     */
    private val isCreatedLocallyBehaviorSubject: BehaviorSubject<Boolean> by lazy {
        Observable.combineLatest(
                isTaskRecordHasBackupBehaviorSubject,
                isTaskRecordQueuedBehaviorSubject,
                BiFunction { hasBackup: Boolean, isQueued: Boolean ->
                    !hasBackup && isQueued
                }
        )
                .toBehaviorSubject()
    }

    /**
     * Status seen when the screen opened, taken once. Later choices in the status dialog do not
     * change this value.
     */
    private val isOpenedForCompletedTaskObservable: Observable<Boolean> by lazy {
        workflowStatusBehaviorSubject.take(1).map { workflowStatus -> workflowStatus.isCompleted }
    }

    /**
     * Read-only if any one of five reasons holds. Each input is a subject with a latest value, so
     * the combination recomputes on any change. distinctUntilChanged plus replay(1) gives
     * subscribers only real flips and the current state on subscribe.
     */
    private val isReadOnlyBehaviorSubject: Observable<Boolean> by lazy {
        Observable.combineLatest(
                isDayLockedBehaviorSubject,
                userInfoBehaviorSubject,
                workflowStatusBehaviorSubject,
                taskDataBehaviorSubject,
                generalSettingsObservable,
                isCreatedLocallyBehaviorSubject,
                isEditingBehaviourSubject,
                object : Function7<Boolean, UserInfo, WorkflowStatus, TaskData,
                        GeneralSettings, Boolean, Boolean, Boolean> {

                    override fun apply(
                            isDayLocked: Boolean, userInfo: UserInfo,
                            workflowStatus: WorkflowStatus,
                            taskData: TaskData,
                            generalSettings: GeneralSettings,
                            isCreatedLocally: Boolean,
                            isEditing: Boolean
                    ): Boolean {
                        // Only dates after today count. Today itself is never future here.
                        val isFutureWorkingTimeTrackingDisabled = LocalDate.now()
                                .isBefore(configurator.date) && !generalSettings.futureWorkingTimeTrackingEnabled
                        // A date on or after the hire date passes; only strictly earlier dates are
                        // blocked.
                        val isBeforeHireDate = configurator.date < userInfo.hireDate
                        val project = taskData.project
                        // A record queued without backup skips this check and the completed-task
                        // check, so it stays writable on an unavailable project.
                        val isProjectUnavailable = !isCreatedLocally &&
                                project?.status == EntityStatus.UNAVAILABLE
                        // Applies only while editing. An archived project blocks edits the same
                        // way a completed task does.
                        val isCompletedTask = !isCreatedLocally && isEditing &&
                                (workflowStatus.isCompleted || project?.archived == true)
                        return isDayLocked || isFutureWorkingTimeTrackingDisabled ||
                                isBeforeHireDate || isProjectUnavailable || isCompletedTask
                    }
                }
        )
                .distinctUntilChanged()
                .replay(1)
                .autoConnect()
    }

    /**
     * Example: opened on a completed task with isOpenedForCompletedTask true, the field stays
     * enabled while not read-only. Opened on an open task and then switched to a completed status
     * while editing, both the status and the snapshot fail, so it disables.
     */
    private val isTimeFieldAndNotesEnabledBehaviorSubject: Observable<Boolean> by lazy {
        Observable.combineLatest(
                isReadOnlyBehaviorSubject,
                workflowStatusBehaviorSubject,
                isOpenedForCompletedTaskObservable,
                isEditingBehaviourSubject,
                Function4 { isReadOnly: Boolean, workflowStatus: WorkflowStatus,
                            isOpenedForCompletedTask: Boolean, isEditing: Boolean ->
                    !isReadOnly && (!isEditing || !workflowStatus.isCompleted || isOpenedForCompletedTask)
                }
        )
                .distinctUntilChanged()
                .replay(1)
                .autoConnect()
    }

    /**
     * True between onStartEditTime and onEndEditTime. The day totals panels show only during that
     * window.
     */
    private val isTimeEditingBehaviorSubject: BehaviorSubject<Boolean> by lazy {
        BehaviorSubject.createDefault(false)
    }

    /**
     * Array order is fixed: [totals visible, overtime visible, day-limit warning visible]. The
     * subscriber in init and getScrollToTotalsObservable read it by position. Example: editing
     * with overtime 20 and no limit exceeded gives [true, true, false].
     */
    private val dayTotalsVisibilityObservable: Observable<Array<Boolean>> by lazy {
        Observable.combineLatest(
                isTimeEditingBehaviorSubject.distinctUntilChanged(),
                overtimeObservable.distinctUntilChanged(),
                getDayLimitExceededTimeObservable().distinctUntilChanged(),
                Function3 { isTimeEditing: Boolean, overtime: Int, dayLimitExceededTime: Optional<Int> ->
                    arrayOf(
                            isTimeEditing,
                            isTimeEditing && overtime > 0,
                            isTimeEditing && dayLimitExceededTime.value != null
                    )
                }
        )
    }

    /**
     * Tracks whether the notes field has focus. While true, record emissions do not overwrite the
     * typed notes in init.
     */
    private val isNotesEditTextFocusedBehaviorSubject by lazy {
        BehaviorSubject.createDefault(false)
    }

    /**
     * Current notes text. It starts empty and is updated only by onNotesChanged.
     * onCreateButtonClick and the notes writers read it.
     */
    private val notesBehaviorSubject by lazy {
        BehaviorSubject.createDefault("")
    }

    /**
     * Declared before init so it exists when init subscribes with it. It receives this presenter
     * while construction is still under way.
     */
    internal val onError: (Throwable) -> Unit = TaskRecordErrorHandler(this)

    /**
     * Each of these is assigned exactly once in init and disposed in onDestroy. Lazy subjects keep
     * no separate handles.
     */
    private val dayTotalDisposable: Disposable
    private val dayLimitExceededTimeDisposable: Disposable
    private val overtimeDisposable: Disposable
    private val remainingTimeInMinutesDisposable: Disposable
    private val commentsCountDisposable: Disposable
    private val commentsButtonEnabledDisposable: Disposable
    private val isWorkflowStatusEditingEnabledDisposable: Disposable

    private val timeDisposable: Disposable
    private val isTimerStartedDiposable: Disposable
    private val isTaskRecordStartedAndViewIsActiveDisposable: Disposable
    private val titleDisposable: Disposable
    private val timerButtonEnabledDisposable: Disposable
    private val submitButtonVisibilityDisposable: Disposable
    private val workflowStatusDisposable: Disposable
    private val isDayLockedDisposable: Disposable
    private val startTimerVisibilityDisposable: Disposable
    private val taskRecordDisposable: Disposable
    private val taskDataDisposable: Disposable
    private val isDeletableDisposable: Disposable
    private val isTimeFieldAndNotesEnabledDisposable: Disposable
    private val isTaskEditableDisposable: Disposable
    private val isCreateButtonEnabledDisposable: Disposable

    private val conflictDisposable: Disposable
    /**
     * Interval subscription that advances the time field. It is replaced on every change of the
     * ticking state and disposed in onDestroy.
     */
    internal var tickDisposable: Disposable? = null

    private val isTimeEditingDisposable: Disposable
    private val scrollToTotalsDisposable: Disposable

    private val notesButtonTextDisposable: Disposable
    private val isClearNotesButtonVisibleDisposable: Disposable
    private val isNotesDividerVisibleDisposable: Disposable
    private val isNotesEditTextEnabledDisposable: Disposable

    /**
     * Collects one-off operations started by handlers and init so onDestroy can cancel them
     * together.
     */
    internal val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * The cast runs during construction, so a view state that does not implement ExitAlertView
     * throws ClassCastException here.
     */
    private val exitAlertHelper = TaskRecordExitAlertHelper(this, viewState as ExitAlertView)

    /**
     * Subscribing here starts every lazy chain. The order of the statements does not matter for
     * data flow, because no view update arrives until taskIdBehaviourSubject gets its id at the
     * end of this block.
     */
    init {
        // Day total includes leave minutes, unlike the limit warning below.
        dayTotalDisposable = dayTotalBehaviorSubject.observeOnMainThread()
                .subscribe { dayTotal -> viewState.setDayTotal(dayTotal) }

        // An empty Optional passes null to the view, which means no day-limit warning.
        dayLimitExceededTimeDisposable = getDayLimitExceededTimeObservable()
                .observeOnMainThread()
                .subscribe { dayLimitExceeded ->
                    viewState.setDayLimitExceeded(dayLimitExceeded.value)
                }

        overtimeDisposable = overtimeObservable.observeOnMainThread()
                .subscribe { overTime -> viewState.setOvertime(overTime) }

        // Example: workday 480 and day total 500 give -20, so the value goes negative once the day
        // exceeds its schedule.
        remainingTimeInMinutesDisposable = getRemainingTimeInMinutesObservable()
                .observeOnMainThread()
                .subscribe { remainingTimeInMinutes ->
                    viewState.setRemainingTimeInMinutes(remainingTimeInMinutes)
                }

        // Comments are counted only for a task in NORMAL status; otherwise 0 is shown. switchMap
        // drops the count stream of an earlier task-data emission.
        commentsCountDisposable = taskDataBehaviorSubject
                .switchMap { taskData ->
                    if (taskData.task?.status == EntityStatus.NORMAL) {
                        // Each call builds a new switchMap on taskIdBehaviourSubject, so every
                        // NORMAL emission subscribes a new count source.
                        getCommentsCountObservable()
                    } else {
                        Observable.just(0)
                    }
                }
                .observeOnMainThread()
                .subscribe { commentsCount ->
                    viewState.setCommentsCount(commentsCount)
                }

        // The button is enabled only for a NORMAL task, and then only if comments exist or the
        // server accepts new ones. Example: zero comments on a server without comment entry gives
        // disabled.
        commentsButtonEnabledDisposable = Observable.combineLatest(
                ServerInfoModel
                        .serverInfo
                        .toObservable()
                        .subscribeOnIO(),
                taskDataBehaviorSubject,
                getCommentsCountObservable(),
                Function3 { serverInfo: ServerInfo, taskData: TaskData, commentsCount: Int ->
                    taskData.task?.status == EntityStatus.NORMAL &&
                            (commentsCount > 0 || serverInfo.supportsEnterTaskComments)
                }
        )
                .observeOnMainThread()
                .subscribe { isButtonEnabled ->
                    viewState.setCommentsButtonEnabled(isButtonEnabled)
                }

        // Status editing needs a NORMAL task and a server that accepts workflow status changes.
        isWorkflowStatusEditingEnabledDisposable = Observable.combineLatest(
                ServerInfoModel
                        .serverInfo
                        .toObservable()
                        .subscribeOnIO(),
                taskDataBehaviorSubject,
                BiFunction { serverInfo: ServerInfo, taskData: TaskData ->
                    taskData.task?.status == EntityStatus.NORMAL && serverInfo.supportsModifyWorkflowStatus
                }
        )
                .observeOnMainThread()
                .subscribe { isButtonEnabled ->
                    viewState.setStatusEditingEnabled(isButtonEnabled)
                }

        // Reads the subject's current value instead of the emitted item; both are the latest
        // minutes.
        timeDisposable = timeBehaviourSubject
                .observeOnMainThread()
                .subscribe { viewState.setTime(timeBehaviourSubject.value!!) }

        isTimerStartedDiposable = isTaskRecordStartedBehaviorSubject
                .observeOnMainThread()
                .subscribe { isStarted -> viewState.setTimerStarted(isStarted) }

        isTaskRecordStartedAndViewIsActiveDisposable = Observable.combineLatest(
                isTaskRecordStartedBehaviorSubject,
                isViewActiveBehaviorSubject,
                BiFunction { isStarted: Boolean, isActive: Boolean -> isStarted && isActive }
        )
                .observeOnMainThread()
                .subscribe { isTicking ->
                    // While the timer runs and the screen is shown, the displayed time advances every minute
                    tickDisposable?.dispose()
                    // Observable.interval emits its first tick a full minute after subscription,
                    // so the first increment comes one minute after ticking starts. Any false
                    // state leaves the field null.
                    tickDisposable = if (isTicking) {
                        Observable.interval(1, TimeUnit.MINUTES)
                                .observeOnMainThread()
                                .subscribe { timeBehaviourSubject.onNext(timeBehaviourSubject.value!! + 1) }
                    } else {
                        null
                    }
                }

        titleDisposable = getTitleObservable()
                .observeOnMainThread()
                .subscribe { title -> viewState.setTitle(title) }

        timerButtonEnabledDisposable = isTimerButtonEnabledObservable()
                .observeOnMainThread()
                .subscribe { isTimerButtonEnabled ->
                    viewState.setStartStopTimerButtonEnabled(isTimerButtonEnabled)
                }

        submitButtonVisibilityDisposable = isSubmitButtonVisibleObservable()
                .observeOnMainThread()
                .subscribe { isVisible -> viewState.setSubmitButtonVisibility(isVisible) }

        // The mapping reads generalSettings, a property of the base presenter, at the moment each
        // status arrives.
        workflowStatusDisposable = workflowStatusBehaviorSubject
                .map { workflowStatus ->
                    TaskRecordView.WorkflowStatusViewEntity(
                            StatusUtils.getStatusIcon(workflowStatus),
                            StatusUtils.getStatusIconColor(workflowStatus, generalSettings),
                            StatusUtils.getStatusTextColor(workflowStatus, generalSettings),
                            StatusUtils.getStatusName(workflowStatus, generalSettings)
                    )
                }
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe { statusViewEntity ->
                    viewState.setStatus(statusViewEntity)
                }

        isDayLockedDisposable = isDayLockedBehaviorSubject
                .observeOnMainThread()
                .subscribe { viewState.setDayIsLocked(it) }

        startTimerVisibilityDisposable = isStartTimerButtonVisibleObservable()
                .observeOnMainThread()
                .subscribe { isVisible -> viewState.setStartTimerButtonVisibility(isVisible) }

        // Only in edit mode is the stored comment copied into the notes field. switchMap starts
        // following the record the first time editing becomes true, for example after a timer
        // starts from add mode.
        taskRecordDisposable = isEditingBehaviourSubject
                .distinctUntilChanged()
                .filter { isEditing -> isEditing }
                .switchMap { taskRecordBehaviorSubject }
                .observeOnMainThread()
                .subscribe {
                    if (it.value != null) {
                        // The != true check treats a missing focus value as unfocused, so notes
                        // are filled in before the field has reported focus.
                        if (this.isNotesEditTextFocusedBehaviorSubject.value != true) {
                            viewState.setNotes(it.value!!.comment)
                        }
                    }
                }

        // The task's stored status id drives workflowStatusBehaviorSubject; names, a deleted task,
        // project or customer and a task id replacing its old one are handled in TaskDataConsumer.
        taskDataDisposable = taskDataBehaviorSubject
                .observeOnMainThread()
                .subscribe(TaskDataConsumer(this))

        isDeletableDisposable = isDeletableObservable()
                .observeOnMainThread()
                .subscribe { isVisible -> viewState.setDeleteButtonVisibility(isVisible) }

        isTimeFieldAndNotesEnabledDisposable = isTimeFieldAndNotesEnabledBehaviorSubject
                .observeOnMainThread()
                .subscribe { isEnabled -> viewState.setTimeFieldAndNotesEnabled(isEnabled) }

        isTaskEditableDisposable = isTaskEditableObservable()
                .observeOnMainThread()
                .subscribe { isEnabled -> viewState.setTaskEditable(isEnabled) }

        isCreateButtonEnabledDisposable = isCreateButtonEnabledObservable()
                .observeOnMainThread()
                .subscribe { isEnabled -> viewState.setCreateButtonEnabled(isEnabled) }

        // The view gets null when there is no conflict.
        conflictDisposable = getConflictObservable()
                .observeOnMainThread()
                .subscribe { conflictData -> viewState.setConflictData(conflictData.value) }

        // Positions follow the array built in dayTotalsVisibilityObservable.
        isTimeEditingDisposable = dayTotalsVisibilityObservable
                .observeOnMainThread()
                .subscribe { isVisible ->
                    viewState.setTotalsVisible(isVisible[0], isVisible[1], isVisible[2])
                }

        // The view scrolls on each change of whether any total is visible, in either direction,
        // and once for the first value.
        scrollToTotalsDisposable = getScrollToTotalsObservable()
                .observeOnMainThread()
                .subscribe {
                    viewState.scrollToTotals()
                }

        notesButtonTextDisposable = getNotesButtonTextObservable()
                .subscribe { notesText ->
                    viewState.setNotesButtonText(notesText)
                }

        isClearNotesButtonVisibleDisposable = isClearNotesButtonVisibleObservable()
                .observeOnMainThread()
                .subscribe { isVisible ->
                    viewState.setClearNotesButtonVisibility(isVisible)
                }

        isNotesDividerVisibleDisposable = isNotesDividerVisibleObservable()
                .subscribe { isVisible ->
                    viewState.setNotesDividerVisible(isVisible)
                }

        isNotesEditTextEnabledDisposable = isNotesEditTextEnabledObservable()
                .observeOnMainThread()
                .subscribe { isEnabled -> viewState.setNotedEditTextEnabled(isEnabled) }

        // Only CREATE opens with the close button; startTimer hides it again when a timer is
        // started from add mode.
        viewState.showCloseButton(!configurator.isEditing)

        // Exhaustive over Type, so every mode ends up with a task id or with a pending request for
        // one.
        when (configurator.type) {
            Configurator.Type.CREATE, Configurator.Type.EDIT -> {
                // The Configurator factories for these two types always pass a task id. A
                // Configurator built directly with a null id throws here.
                taskIdBehaviourSubject.onNext(configurator.taskId!!)
            }
            Configurator.Type.START_TIMER -> {
                // Until the new task id comes back, every stream derived from
                // taskIdBehaviourSubject stays empty. A failure goes to onError and leaves the
                // screen without a task.
                val startTimerDisposable = Timesheet.startTimerForNewTask(configurator.date)
                        .subscribeOnIO()
                        .subscribe({ taskId ->
                            taskIdBehaviourSubject.onNext(taskId)
                        }, onError)
                compositeDisposable.add(startTimerDisposable)
            }
        }
    }

    /**
     * Not cached: each call returns a new chain, and the two callers in init subscribe separately.
     */
    private fun getCommentsCountObservable(): Observable<Int> =
            taskIdBehaviourSubject
                    .switchMap { taskId -> TasksModel.taskCommentsCount(taskId).toObservable() }
                    .subscribeOnIO()

    /**
     * Empty Optional when the date has no leave record.
     */
    private fun getLeaveRecordFlowable(): Flowable<Optional<LeaveRecord>> =
            Timesheet.leaveRecord(configurator.date)
                    .subscribeOnIO()

    /**
     * Empty when no daily maximum is set or the work total is within it. A 600 maximum with 650
     * worked gives 600. Leave time is not counted.
     */
    private fun getDayLimitExceededTimeObservable(): Observable<Optional<Int>> =
            Observable.combineLatest(
                    workTotalObservable,
                    generalSettingsObservable,
                    DayLimitExceededTimeCombiner
            )

    /**
     * Uses the day total with leave, so leave lowers the remaining time. Example: 480 minus a 450
     * total gives 30.
     */
    private fun getRemainingTimeInMinutesObservable(): Observable<Int>
            = Observable.combineLatest(workDayDurationBehaviorSubject, dayTotalBehaviorSubject,
            BiFunction { workDayDuration: Int, dayTotal: Int -> workDayDuration - dayTotal })

    /**
     * A record whose local delete the server refused is back with neither a backup nor a queue
     * entry (DeletedLocallyCombiner); one queued with a backup is a refused update.
     */
    private fun isDeletedLocallyObservable(): Observable<Boolean> =
            Observable.combineLatest(
                    isTaskRecordHasBackupBehaviorSubject,
                    isTaskRecordQueuedBehaviorSubject,
                    DeletedLocallyCombiner)

    /**
     * Compares the day total with the daily maximum, skips read-only records and completed
     * statuses. In add mode the typed minutes are added, because the unsaved record is not yet in
     * the total. In edit mode the saved minutes already count.
     */
    private fun isTimerButtonEnabledObservable(): Observable<Boolean> =
            Observable.combineLatest(
                    isReadOnlyBehaviorSubject,
                    isEditingBehaviourSubject,
                    taskRecordsTotalBehaviorSubject,
                    timeBehaviourSubject,
                    workflowStatusBehaviorSubject,
                    object : Function5<Boolean, Boolean, Int, Int, WorkflowStatus, Boolean> {
                        override fun apply(isReadOnly: Boolean,
                                           isEditing: Boolean,
                                           taskRecordsTotal: Int,
                                           time: Int,
                                           workflowStatus: WorkflowStatus): Boolean {
                            // Example: add mode, total 420 and 60 typed gives 480. With a maximum
                            // of 480 the button disables, since the test is strictly less than.
                            val dayTotal = if (!isEditing) {
                                taskRecordsTotal + time
                            } else {
                                taskRecordsTotal
                            }
                            // No maximum set means no limit, so only the read-only and status
                            // checks apply.
                            val maxMinutesPerDay = generalSettings.maximumMinutesPerDay ?: Int.MAX_VALUE
                            return dayTotal < maxMinutesPerDay &&
                                    !isReadOnly &&
                                    !workflowStatus.isCompleted
                        }
                    }
            )
                    .distinctUntilChanged()

    /**
     * Shown only in add mode while the time keyboard panel is hidden.
     */
    private fun isSubmitButtonVisibleObservable(): Observable<Boolean> =
            Observable.combineLatest(
                    isEditingBehaviourSubject,
                    isTimeKeyboardPanelVisibleBehaviorSubject,
                    BiFunction { isEditing: Boolean, isKeyboardPanelVisible: Boolean ->
                        !isEditing && !isKeyboardPanelVisible
                    }
            )

    /**
     * Because && binds tighter than ||, a running timer always shows the button so it can be
     * stopped on any date. Otherwise the button shows only for today on an unlocked day.
     */
    private fun isStartTimerButtonVisibleObservable(): Observable<Boolean>  =
            Observable.combineLatest(
                    isTaskRecordStartedBehaviorSubject,
                    isDayLockedBehaviorSubject,
                    BiFunction { isStarted: Boolean, isDayLocked: Boolean ->
                        isStarted || configurator.date.isToday() && !isDayLocked}
            ).distinctUntilChanged()

    /**
     * Deletable only while editing, and only if the record is not read-only, exists only locally,
     * or has neither minutes nor notes (DeletableCombiner).
     */
    private fun isDeletableObservable(): Observable<Boolean> =
            Observable.combineLatest(
                    isReadOnlyBehaviorSubject,
                    taskRecordBehaviorSubject,
                    isCreatedLocallyBehaviorSubject,
                    isEditingBehaviourSubject,
                    DeletableCombiner
            )

    /**
     * The task may be changed unless the record is read-only or has a conflict that another task
     * cannot mend (TaskEditableCombiner). A saved record is moved to the
     * chosen task (TaskClickResultListener).
     */
    private fun isTaskEditableObservable(): Observable<Boolean> =
            Observable.combineLatest(
                    isReadOnlyBehaviorSubject,
                    taskRecordBehaviorSubject,
                    isCreatedLocallyBehaviorSubject,
                    TaskEditableCombiner
            ).distinctUntilChanged()

    /**
     * Creating is blocked while read-only, on a record conflict, or for a deleted or unavailable
     * project or a deleted task (CreateButtonEnabledCombiner). A record that already exists for
     * the task on this date is reported by onError when creating.
     */
    private fun isCreateButtonEnabledObservable(): Observable<Boolean> =
            Observable.combineLatest(
                    isReadOnlyBehaviorSubject,
                    taskRecordBehaviorSubject,
                    taskDataBehaviorSubject,
                    CreateButtonEnabledCombiner
            )

    /**
     * Builds the conflict banner from the record's conflict and its local state. Most conflicts
     * get three variants: a record created locally, a record whose local delete came back, and a
     * changed record that offers rollback. An empty Optional means no banner. distinctUntilChanged
     * drops repeats that are equal by value.
     */
    private fun getConflictObservable(): Observable<Optional<TaskRecordView.ConflictDataViewEntity>> =
            Observable.combineLatest(
                    taskRecordBehaviorSubject,
                    taskDataBehaviorSubject,
                    isCreatedLocallyBehaviorSubject,
                    isDeletedLocallyObservable(),
                    userInfoBehaviorSubject,
                    generalSettingsObservable,
                    Function6 { taskRecordOptional: Optional<TaskRecord>,
                                taskData: TaskData,
                                isRecordCreatedLocally: Boolean,
                                isRecordDeletedLocally: Boolean,
                                userInfo: UserInfo,
                                generalSettings: GeneralSettings ->
                        val taskRecord = taskRecordOptional.value

                        val conflict = taskRecord?.conflict
                        val taskName: String = taskData.task?.editableFields?.name ?: ""
                        val projectName: String = taskData.project?.name ?: ""
                        val isStatusUndefined = taskData.task?.status == EntityStatus.UNDEFINED

                        // Default description kept by FUTURE_TRACKING_DISABLED for a locally
                        // created record. Most other branches overwrite it.
                        var descriptionResId = R.string.record_conflict_description_please_delete_this_record
                        val conflictData: ConflictData? = when (conflict) {
                            // Same three-way pattern as several branches below. A created record
                            // gets an explanation and no button; a restored delete gets hide; an
                            // edited record gets rollback.
                            Conflict.TASK_COMPLETED -> {
                                var conflictButtonState: ConflictButtonState? = null
                                descriptionResId = when {
                                    isRecordCreatedLocally ->
                                        R.string.record_conflict_description_task_completed
                                    isRecordDeletedLocally -> {
                                        conflictButtonState = ConflictButtonState.HIDE_CONFLICT
                                        R.string.record_conflict_restored
                                    }
                                    else -> {
                                        conflictButtonState = ConflictButtonState.ROLLBACK_CHANGES
                                        R.string.please_roll_back_your_changes
                                    }
                                }
                                val titleResId = when {
                                    isRecordCreatedLocally ->
                                        R.string.record_created_conflict_title_task_completed
                                    isRecordDeletedLocally ->
                                        R.string.record_deleted_conflict_title_task_completed
                                    else ->
                                        R.string.record_updated_conflict_title_task_completed
                                }
                                ConflictData(ConflictTextData(titleResId),
                                        ConflictTextData(descriptionResId), conflictButtonState)
                            }
                            Conflict.TASK_DOES_NOT_EXIST -> {
                                // For a locally created record, task-level conflict text from
                                // TaskConflictDataGenerator, if any, supplies the title. It never
                                // changes the description set below.
                                val taskConflictData = if (isRecordCreatedLocally) {
                                    TaskConflictDataGenerator.getTaskConflictData(taskData.task?.conflict,
                                            true, false, projectName, false, false, false)
                                } else {
                                    null
                                }
                                // An undefined task status wins over the created or updated titles
                                // and puts the task name in the title.
                                val titleTextData = taskConflictData?.titleTextData ?: when {
                                    isStatusUndefined -> ConflictTextData(
                                            R.string.record_conflict_title_task_not_exist_undefined,
                                            arrayOf<Any>(taskName))
                                    isRecordCreatedLocally -> ConflictTextData(
                                            R.string.record_created_conflict_title_task_not_exist)
                                    else -> ConflictTextData(
                                            R.string.record_updated_conflict_title_task_not_exist)
                                }
                                descriptionResId = if (isStatusUndefined) {
                                    R.string.record_conflict_description_task_not_exist_undefined
                                } else {
                                    R.string.record_conflict_description_task_not_exist
                                }
                                ConflictData(titleTextData, ConflictTextData(descriptionResId), null)
                            }
                            Conflict.PROJECT_ARCHIVED -> {
                                // Title again comes first from the task-level conflict for a
                                // locally created record. Without one, the fallback title names
                                // the project.
                                val taskConflictData = if (isRecordCreatedLocally) {
                                    TaskConflictDataGenerator.getTaskConflictData(taskData.task?.conflict,
                                            true, false, projectName, false, false, false)
                                } else {
                                    null
                                }
                                var conflictButtonState: ConflictButtonState? = null
                                descriptionResId = when {
                                    isRecordCreatedLocally ->
                                        R.string.record_conflict_description_project_archived
                                    isRecordDeletedLocally -> {
                                        conflictButtonState = ConflictButtonState.HIDE_CONFLICT
                                        R.string.record_conflict_restored
                                    }
                                    else -> {
                                        conflictButtonState = ConflictButtonState.ROLLBACK_CHANGES
                                        R.string.please_roll_back_your_changes
                                    }
                                }
                                val titleTextData = taskConflictData?.titleTextData
                                        ?: ConflictTextData(R.string.record_created_project_archived_restored,
                                                arrayOf<Any>(projectName))
                                ConflictData(titleTextData, ConflictTextData(descriptionResId),
                                        conflictButtonState)
                            }
                            Conflict.ACCESS_DENIED -> {
                                val taskConflictData = if (isRecordCreatedLocally) {
                                    TaskConflictDataGenerator.getTaskConflictData(taskData.task?.conflict,
                                            true, false, projectName, false, false, false)
                                } else {
                                    null
                                }
                                var conflictButtonState: ConflictButtonState? = null
                                // For a record that is not created locally, the title follows the
                                // deleted or updated state and ignores the task-level generator.
                                val titleTextData = taskConflictData?.titleTextData ?: when {
                                    isRecordCreatedLocally ->
                                        ConflictTextData(R.string.record_created_title_access_denied)
                                    isRecordDeletedLocally ->
                                        ConflictTextData(R.string.record_deleted_title_access_denied)
                                    else ->
                                        ConflictTextData(R.string.record_updated_title_access_denied)
                                }
                                descriptionResId = when {
                                    isRecordCreatedLocally ->
                                        R.string.record_conflict_description_access_denied
                                    isRecordDeletedLocally -> {
                                        conflictButtonState = ConflictButtonState.HIDE_CONFLICT
                                        R.string.record_conflict_restored
                                    }
                                    else -> {
                                        conflictButtonState = ConflictButtonState.ROLLBACK_CHANGES
                                        R.string.please_roll_back_your_changes
                                    }
                                }
                                ConflictData(titleTextData, ConflictTextData(descriptionResId),
                                        conflictButtonState)
                            }
                            Conflict.DAY_IS_LOCKED -> {
                                var conflictButtonState: ConflictButtonState? = null
                                // Example: an edited record on a locked day gets the rollback
                                // description and the rollback button. The title always carries
                                // the date formatted as EEE, MMM dd.
                                descriptionResId = when {
                                    isRecordCreatedLocally ->
                                        R.string.record_conflict_description_delete_record
                                    isRecordDeletedLocally -> {
                                        conflictButtonState = ConflictButtonState.HIDE_CONFLICT
                                        R.string.record_conflict_restored
                                    }
                                    else -> {
                                        conflictButtonState = ConflictButtonState.ROLLBACK_CHANGES
                                        R.string.please_roll_back_your_changes
                                    }
                                }
                                ConflictData(
                                        ConflictTextData(R.string.record_conflict_title_day_locked,
                                                arrayOf<Any>(DateUtil.formatDate(configurator.date, "EEE, MMM dd"))),
                                        ConflictTextData(descriptionResId),
                                        conflictButtonState)
                            }
                            // A locally created record keeps the default description and gets no
                            // button. Other records follow the restored or rollback pattern.
                            Conflict.FUTURE_TRACKING_DISABLED -> {
                                var conflictButtonState: ConflictButtonState? = null
                                if (!isRecordCreatedLocally) {
                                    if (isRecordDeletedLocally) {
                                        conflictButtonState = ConflictButtonState.HIDE_CONFLICT
                                        descriptionResId = R.string.record_conflict_restored
                                    } else {
                                        conflictButtonState = ConflictButtonState.ROLLBACK_CHANGES
                                        descriptionResId = R.string.please_roll_back_your_changes
                                    }
                                }
                                ConflictData(ConflictTextData(R.string.record_conflict_title_ttf_disabled),
                                        ConflictTextData(descriptionResId), conflictButtonState)
                            }
                            Conflict.DAY_MAXIMUM_EXCEEDED -> {
                                // With no maximum in settings, the title shows the maximum as 0
                                // minutes.
                                val maxMinutesPerDay = generalSettings.maximumMinutesPerDay ?: 0
                                ConflictData(
                                        ConflictTextData(R.string.record_conflict_title_maximum,
                                                arrayOf<Any>(
                                                        DateUtil.formatDate(configurator.date, "EEE, MMM dd"),
                                                        TimeUtil.formatTime(maxMinutesPerDay))),
                                        ConflictTextData(R.string.record_conflict_description_maximum),
                                        null)
                            }
                            // Title shows the user's hire date. The description asks to delete the
                            // record, with no button.
                            Conflict.BEFORE_HIRE_DATE ->
                                ConflictData(
                                        ConflictTextData(R.string.record_conflict_day_is_before_hire_date_with_date,
                                                arrayOf<Any>(DateUtil.formatDate(userInfo.hireDate, "EEE, MMM dd"))),
                                        ConflictTextData(R.string.record_conflict_description_please_delete_this_record),
                                        null)
                            else -> null
                        }
                        // Only ROLLBACK_CHANGES gets the rollback label; HIDE_CONFLICT and a null
                        // state both get the hide label.
                        val conflictDataViewEntity = if (conflictData != null) {
                            val title = StringUtils.getString(conflictData.titleTextData.stringResId,
                                    generalSettings,
                                    *conflictData.titleTextData.params)
                            val description = conflictData.descriptionTextData?.let {
                                StringUtils.getString(it.stringResId, generalSettings, *it.params)
                            }
                            val conflictButtonText = StringUtils.getString(
                                    if (conflictData.conflictButtonState == ConflictButtonState.ROLLBACK_CHANGES) {
                                        R.string.roll_back_my_changes
                                    } else {
                                        R.string.ok_hide_message
                                    }
                            )
                            // The last three flags group conflicts for the view: task-related
                            // (completed or missing), access-related (denied or archived project),
                            // and day maximum exceeded.
                            TaskRecordView.ConflictDataViewEntity(
                                    title,
                                    description,
                                    conflictButtonText,
                                    conflictData.conflictButtonState,
                                    conflict == Conflict.TASK_COMPLETED ||
                                            conflict == Conflict.TASK_DOES_NOT_EXIST,
                                    conflict == Conflict.ACCESS_DENIED ||
                                            conflict == Conflict.PROJECT_ARCHIVED,
                                    conflict == Conflict.DAY_MAXIMUM_EXCEEDED)
                        } else {
                            null
                        }
                        // Optional wraps a null result, because RxJava 2 streams cannot emit null.
                        // An empty Optional is how no banner travels.
                        Optional<TaskRecordView.ConflictDataViewEntity>(conflictDataViewEntity)
                    })
                    .distinctUntilChanged()

    /**
     * True when at least one entry of the visibility array is set. Example: [false, false, false]
     * maps to false.
     */
    private fun getScrollToTotalsObservable(): Observable<Boolean> =
            dayTotalsVisibilityObservable.map { visibility -> visibility.count { it } }
                    .map { visibleCount -> visibleCount > 0 }
                    .distinctUntilChanged()

    /**
     * Empty notes show the add_notes label; otherwise the notes themselves label the button.
     */
    private fun getNotesButtonTextObservable(): Observable<String> =
            notesBehaviorSubject.map { notes ->
                if (notes.isEmpty()) StringUtils.getString(R.string.add_notes) else notes
            }

    /**
     * The clear button needs text and an editable record.
     */
    private fun isClearNotesButtonVisibleObservable(): Observable<Boolean> {
        return Observable.combineLatest(
                notesBehaviorSubject.map { notes -> notes.isNotEmpty() },
                isReadOnlyBehaviorSubject,
                BiFunction { hasNotes: Boolean, isReadOnly: Boolean -> hasNotes && !isReadOnly }
        )
    }

    /**
     * The divider shows while there is text or while the field has focus.
     */
    private fun isNotesDividerVisibleObservable(): Observable<Boolean> {
        return Observable.combineLatest(
                notesBehaviorSubject,
                isNotesEditTextFocusedBehaviorSubject,
                BiFunction { notes: String, isFocused: Boolean -> notes.isNotEmpty() || isFocused })
    }

    /**
     * Enabled only when writable and the field is focused or already has text. onNotesButtonClick
     * enables the field directly to start typing.
     */
    private fun isNotesEditTextEnabledObservable(): Observable<Boolean> {
        return Observable.combineLatest(
                isReadOnlyBehaviorSubject,
                isNotesEditTextFocusedBehaviorSubject,
                notesBehaviorSubject,
                Function3 { isReadOnly: Boolean, isFocused: Boolean, notes: String ->
                    !isReadOnly && (isFocused || notes.isNotEmpty())
                })
    }

    /**
     * Title is add, view or edit by mode and read-only state. The date shows as today only when it
     * equals the current date; otherwise it uses MMM dd. Example: editing a writable record from
     * another day gives the edit title with that date.
     */
    private fun getTitleObservable(): Observable<String>
            = Observable.combineLatest(isEditingBehaviourSubject, isReadOnlyBehaviorSubject,
            BiFunction { isEditing: Boolean, isRO: Boolean ->
                val formattedDate = if (configurator.date == LocalDate.now()) {
                    StringUtils.getString(R.string.today)
                } else {
                    DateUtil.formatDate(configurator.date, "MMM dd")
                }
                StringUtils.getString(
                        when {
                            !isEditing -> R.string.add_record
                            isRO -> R.string.view_record
                            else -> R.string.edit_record
                        }, formattedDate)
            })
                .distinctUntilChanged()

    /**
     * Releases every subscription started in init and the pending operations. Lazy subjects need
     * no disposal.
     */
    override fun onDestroy() {
        dayTotalDisposable.dispose()
        dayLimitExceededTimeDisposable.dispose()
        overtimeDisposable.dispose()
        remainingTimeInMinutesDisposable.dispose()
        commentsCountDisposable.dispose()
        timeDisposable.dispose()
        isTimerStartedDiposable.dispose()
        isTaskRecordStartedAndViewIsActiveDisposable.dispose()
        titleDisposable.dispose()
        timerButtonEnabledDisposable.dispose()
        submitButtonVisibilityDisposable.dispose()
        workflowStatusDisposable.dispose()
        isDayLockedDisposable.dispose()
        startTimerVisibilityDisposable.dispose()
        taskRecordDisposable.dispose()
        taskDataDisposable.dispose()
        isDeletableDisposable.dispose()
        isTimeFieldAndNotesEnabledDisposable.dispose()
        isTaskEditableDisposable.dispose()
        isCreateButtonEnabledDisposable.dispose()
        conflictDisposable.dispose()
        createTaskRecordDisposable?.dispose()
        compositeDisposable.dispose()
        tickDisposable?.dispose()
        isTimeEditingDisposable.dispose()
        scrollToTotalsDisposable.dispose()
        notesButtonTextDisposable.dispose()
        isClearNotesButtonVisibleDisposable.dispose()
        isNotesDividerVisibleDisposable.dispose()
        isNotesEditTextEnabledDisposable.dispose()
        deletingTaskRecordDisposable?.dispose()
        commentsButtonEnabledDisposable.dispose()
        isWorkflowStatusEditingEnabledDisposable.dispose()
        super.onDestroy()
    }

    /**
     * CREATE that became editing, for example after a timer start, closes at once with result code
     * 3. A plain CREATE goes through the exit alert so unsaved input can be confirmed. EDIT always
     * closes with 3, START_TIMER with 5.
     */
    fun onBackButtonClick() {
        when (configurator.type) {
            Configurator.Type.CREATE -> {
                if (isEditingBehaviourSubject.value!!) {
                    viewState.finish()
                    Navigation.router
                            .sendResult(3, configurator.date)
                } else {
                    exitAlertHelper.onBackPressed(true)
                }
            }
            Configurator.Type.EDIT -> {
                viewState.finish()
                Navigation.router
                        .sendResult(3, configurator.date)
            }
            Configurator.Type.START_TIMER -> {
                viewState.finish()
                Navigation.router
                        .sendResult(5, configurator.date)
            }
        }
    }

    /**
     * The non-null, undisposed disposable acts as an in-progress flag, so repeated taps open only
     * one confirmation. The dialog's yes deletes the record and syncs, and its dismissal clears
     * the flag (DeleteRecordConfirmationConsumer). While it stays set, onEndEditTime
     * and onNotesEditTextFocusChanged do nothing, so no edits are written to a record whose delete
     * has been requested.
     */
    fun onDeleteRecordButtonClick() {
        // Subscribing to the task id subject emits its current id straight away, so the
        // confirmation opens for the task already loaded.
        if (deletingTaskRecordDisposable?.isDisposed ?: true) {
            deletingTaskRecordDisposable = taskIdBehaviourSubject
                    .observeOnMainThread()
                    .subscribe(DeleteRecordConfirmationConsumer(this))
        }
    }

    /**
     * Only a real change is pushed and marks the content as changed, so repeated equal values
     * don't raise the exit alert.
     */
    fun onTimeChanged(time: Int) {
        if (timeBehaviourSubject.value == null ||
                timeBehaviourSubject.value!! != time) {
            timeBehaviourSubject.onNext(time)
            exitAlertHelper.contentChanged = true
        }
    }

    fun onStartEditTime() {
        isTimeEditingBehaviorSubject.onNext(true)
    }

    /**
     * Writes the minutes at once only in edit mode. In add mode they wait for the create call, and
     * only the exit alert is flagged. Nothing happens while a delete confirmation is pending.
     */
    fun onEndEditTime(time: Int, isTimeChanged: Boolean) {
        if (deletingTaskRecordDisposable?.isDisposed != false) {
            isTimeEditingBehaviorSubject.onNext(false)
            if (isTimeChanged) {
                if (isEditingBehaviourSubject.value == true) {
                    // firstOrError takes the current task id once. andThen reads the record again
                    // after the write, so the conflict check sees the stored state.
                    val disposable = taskIdBehaviourSubject
                            .switchMap { taskId ->
                                Timesheet.setTaskRecordMinutesCompletable(configurator.date, taskId, time)
                                        .andThen(taskRecordBehaviorSubject.firstOrError()).toObservable()
                            }
                            .firstOrError()
                            .subscribeOnIO()
                            .observeOnMainThread()
                            .subscribe({ taskRecordOptional ->
                                val taskRecord = taskRecordOptional.value
                                // New minutes may have brought the day back under its maximum, so
                                // a DAY_MAXIMUM_EXCEEDED conflict is reset here. Other conflicts
                                // are left alone.
                                if (taskRecord != null &&
                                        taskRecord.conflict == Conflict.DAY_MAXIMUM_EXCEEDED) {
                                    Timesheet.resetTaskRecordConflictCompletable(
                                            configurator.date, taskRecord.taskId)
                                            .subscribeOnIO()
                                            .observeOnMainThread()
                                            .subscribeBy(onError = onError)
                                }
                                // Runs after the write whether or not a conflict was reset,
                                // without waiting for that reset.
                                Sync.startIfUploadQueueNotEmpty()
                            }, onError)
                    compositeDisposable.add(disposable)
                } else {
                    exitAlertHelper.contentChanged = true
                }
            }
        }
    }

    /**
     * Returns without effect before a task id exists, for example while START_TIMER still waits
     * for its id.
     */
    fun onCreateButtonClick() {
        val taskId = taskIdBehaviourSubject.value ?: return
        val notes = notesBehaviorSubject.value ?: return
        if (createTaskRecordDisposable == null) {
            // Minutes are converted to seconds. Example: 45 minutes gives 2700.
            val observable = Timesheet.createTaskRecordCompletable(configurator.date, taskId,
                            60L * timeBehaviourSubject.value!!,
                            notes)
                    .subscribeOnIO()
                    .observeOnMainThread()
            // After the record is stored, the chosen status is saved. Sync and closing run only
            // after that, and also when saving the status fails.
            createTaskRecordDisposable = observable.subscribe({
                saveWorkflowStatusIfNeeded {
                    Sync.startIfUploadQueueNotEmpty()
                    viewState.finish()
                    Navigation.router
                            .sendResult(3, configurator.date)
                }
            }, onError)
        }
    }

    /**
     * The listener for result key 1 removes itself on the first result. Picking the same task
     * changes nothing; a different id goes to TaskClickResultListener.
     */
    fun onTaskClick() {
        val taskId = taskIdBehaviourSubject.value ?: return
        Navigation.router
                .setResultListener(
                        1,
                        ResultListener { resultData ->
                            Navigation.router.removeResultListener(1)
                            val newTaskId = resultData as Long
                            if (newTaskId != taskId) {
                                TaskClickResultListener(this, taskId).onResult(newTaskId)
                            }
                        }
                )
        Navigation.router
                .navigateTo("TASK_SELECTOR_ACTIVITY",
                        TaskSelectorConfigurator.forReturnTaskIdAction(configurator.date, taskId))
    }

    /**
     * Does nothing until the started state is known. A running timer is stopped; otherwise a timer
     * starts for the current task.
     */
    fun onStartTimerButtonClick() {
        val isStarted = isTaskRecordStartedBehaviorSubject.value ?: return
        if (isStarted) {
            Timesheet.stopTimerCompletable()
                    .subscribeOnIO()
                    .subscribe()
        } else {
            val taskId = taskIdBehaviourSubject.value ?: return
            startTimer(configurator.date, taskId)
        }
    }

    /**
     * The rollback outcome is handled by RollbackButtonClickAction; the record stream then reloads
     * the restored state.
     */
    fun onRollbackButtonClick() {
        val taskId = taskIdBehaviourSubject.value ?: return
        val disposable = Timesheet.rollbackTaskRecordCompletable(configurator.date, taskId)
                .subscribeOnIO()
                .subscribe(RollbackButtonClickAction)
        compositeDisposable.add(disposable)
    }

    /**
     * Clears the record's conflict and hides the banner through the conflict stream.
     */
    fun onHideConflictButtonClick() {
        val taskId = taskIdBehaviourSubject.value ?: return
        val disposable = Timesheet.resetTaskRecordConflictCompletable(configurator.date, taskId)
                .subscribeOnIO()
                .subscribe(HideConflictButtonClickAction)
        compositeDisposable.add(disposable)
    }

    /**
     * Feeds only the submit button visibility.
     */
    fun onKeyboardPanelVisibilityChanged(visible: Boolean) {
        isTimeKeyboardPanelVisibleBehaviorSubject.onNext(visible)
    }

    /**
     * Opens the comments screen for the current task.
     */
    fun onCommentsButtonClick() {
        val taskId = taskIdBehaviourSubject.value ?: return
        Navigation.router
                .navigateTo("TASK_COMMENTS_ACTIVITY",
                        TaskCommentsPresenter.Configurator(taskId, false))
    }

    /**
     * Enables the field before requesting focus; focus then arrives through
     * onNotesEditTextFocusChanged.
     */
    fun onNotesButtonClick() {
        viewState.setNotedEditTextEnabled(true)
        viewState.requestFocusToNotes()
    }

    /**
     * The Disposable from subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    fun onNotesEditTextFocusChanged(hasFocus: Boolean) {
        if (deletingTaskRecordDisposable?.isDisposed != false) {
            val isEditing = isEditingBehaviourSubject.value ?: return
            val taskId = taskIdBehaviourSubject.value ?: return
            val notes = notesBehaviorSubject.value ?: return

            // Notes are saved when the field loses focus, and only in edit mode. In add mode they
            // stay in notesBehaviorSubject for the create call.
            if (!hasFocus) {
                if (isEditing) {
                    Timesheet.setTaskRecordCommentCompletable(configurator.date, taskId, notes)
                            .subscribeOnIO()
                            .observeOnMainThread()
                            .subscribe({ Sync.startIfUploadQueueNotEmpty() }, onError)
                }
            }
            // Runs for gaining and losing focus alike, after any save has started, so record
            // emissions stop overwriting notes only while focused.
            isNotesEditTextFocusedBehaviorSubject.onNext(hasFocus)
        }
    }

    /**
     * Skips equal text, so the view echoing back its own value does not re-trigger the notes
     * streams.
     */
    fun onNotesChanged(notes: String) {
        if (notes != notesBehaviorSubject.value) {
            notesBehaviorSubject.onNext(notes)
        }
    }

    /**
     * The view is cleared even when the early returns stop the save.
     */
    fun onClearNotesButtonClick() {
        viewState.setNotes("")
        val isEditing = isEditingBehaviourSubject.value ?: return
        val taskId = taskIdBehaviourSubject.value ?: return
        val notes = notesBehaviorSubject.value ?: return

        if (isEditing) {
            Timesheet.setTaskRecordCommentCompletable(configurator.date, taskId, notes)
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe({ Sync.startIfUploadQueueNotEmpty() }, onError)
        }
    }

    /**
     * Opens the status dialog preselected with the status shown now, which may be an unsaved
     * choice.
     */
    fun onWorkflowStatusClick() {
        val taskId = taskIdBehaviourSubject.value ?: return
        val status = workflowStatusBehaviorSubject.value ?: return
        val statusId = status.id
        viewState.setWorkflowStatusesDialogVisibility(true, taskId, statusId)
    }

    /**
     * With confirmation required, the status applies only if the user answers yes; no and cancel
     * leave it unchanged.
     */
    fun onChooseWorkflowStatus(workflowStatusId: Long,
                               reopenProjectConfirmationNeeded: Boolean) {
        if (reopenProjectConfirmationNeeded) {
            viewState.showAlert(R.string.project_reopening_confirmation_text,
                    R.string.please_confirm_restoring_project,
                    R.string.yes, R.string.no, {
                onChooseWorkflowStatus(workflowStatusId)
            }, null, cancelable = true, generalSettings = generalSettings)
        } else {
            onChooseWorkflowStatus(workflowStatusId)
        }
    }

    /**
     * The choice shows at once through workflowStatusIdBehaviourSubject. It is written to the task
     * right away only in edit mode. In add mode saveWorkflowStatusIfNeeded writes it at create or
     * timer start.
     */
    fun onChooseWorkflowStatus(workflowStatusId: Long) {
        val isEditing = isEditingBehaviourSubject.value ?: return
        val taskId = taskIdBehaviourSubject.value ?: return
        val statusId = workflowStatusIdBehaviourSubject.value

        if (statusId == null || workflowStatusId != statusId) {
            workflowStatusIdBehaviourSubject.onNext(workflowStatusId)
        }
        if (isEditing) {
            TasksModel.updateTaskWorkflowStatus(taskId, workflowStatusId)
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe({ Sync.startIfUploadQueueNotEmpty() }, onError)
        }
    }

    fun onWorkflowStatusesDialogDismiss() {
        viewState.setWorkflowStatusesDialogVisibility(false)
    }

    /**
     * Restores through onTimeChanged, which also flags the exit alert when the restored minutes
     * differ from the current value. Notes go to the view, which reports them back through
     * onNotesChanged.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            onTimeChanged(savedInstanceState.getInt(TIME, 0))
            val notes = savedInstanceState.getString(NOTES, "")
            viewState.setNotes(notes)
        }
    }

    /**
     * Saves minutes and notes under TIME and NOTES for onActivityCreated to restore.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putInt(TIME, timeBehaviourSubject.value!!)
        }
        if (outState != null) {
            outState.putString(NOTES, notesBehaviorSubject.value!!)
        }
    }

    /**
     * Does nothing until the started and editing states are known, or while a timer already runs.
     * In edit mode the shown minutes are saved first and then the timer starts. In add mode the
     * status is saved and the close button hidden, then one call creates the record with the
     * minutes in seconds and starts it.
     */
    private fun startTimer(date: LocalDate, taskId: Long) {
        val isTaskRecordStarted = isTaskRecordStartedBehaviorSubject.value ?: return
        val isEditing = isEditingBehaviourSubject.value ?: return

        if (isTaskRecordStarted) return

        val completable = when {
            isEditing ->
                Timesheet.setTaskRecordMinutesCompletable(configurator.date, taskId,
                        timeBehaviourSubject.value!!).andThen(
                        Timesheet.startTimerForTaskRecordCompletable(date, taskId))
            else -> {
                saveWorkflowStatusIfNeeded()
                viewState.showCloseButton(false)
                Timesheet.startTimerForNewTaskRecord(
                        date,
                        taskId,
                        timeBehaviourSubject.value!!.toLong() * 60)
            }
        }

        completable.subscribeOnIO()
                .observeOnMainThread()
                .subscribeBy(onError = onError)
    }

    /**
     * Writes the chosen status only when a task is loaded, a status is chosen and it differs from
     * the stored one. The callback runs after success, after failure, or at once when no write is
     * needed, so callers' follow-up steps always run.
     */
    internal fun saveWorkflowStatusIfNeeded(afterSavingCallback: () -> Unit = {}) {
        val task = taskDataBehaviorSubject.value
        val workflowStatusId = workflowStatusBehaviorSubject.value?.id

        if (task?.task != null && workflowStatusId != null &&
                workflowStatusId != task.task.editableFields.workflowStatusId) {
            TasksModel.updateTaskWorkflowStatus(task.task.id, workflowStatusId)
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe({ afterSavingCallback() },
                            { afterSavingCallback() })
        } else {
            afterSavingCallback()
        }
    }
}
