/*
 * Drives a task's comment screen by combining streams for server info, the task, its comments and
 * general settings with local screen state held in behavior subjects: the draft text, the comment
 * being edited, highlighted ids and the visible scroll positions. Every subscription is created in
 * a property initializer during construction, so a stream must be declared above any property that
 * subscribes to or combines it. View callbacks such as onCommentChanged, onScroll and the click
 * handlers either feed those subjects or start add, edit, delete and rollback operations through
 * TasksModel, followed by Sync.start(). Results reach the view on the main thread, and onDestroy
 * disposes the subscriptions.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.util.LongSparseArray
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.ServerInfo
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.tuples.TaskCommentTuple
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.toBehaviorSubject
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.tasks.TaskCommentsView
import com.obtavio.actitime.presentation.view.tasks.TaskCommentsView.CommentViewEntity
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

@InjectViewState
class TaskCommentsPresenter(internal val configurator: Configurator) : BasePresenter<TaskCommentsView>() {

    companion object {

        /**
         * Time in milliseconds that a newly added comment stays in the highlighted list before its
         * id is removed again.
         */
        private const val HIGHLIGHT_DURATION = 1_000L

        /**
         * Companion-level, so the map from user id to color is shared by every presenter instance
         * in the process and only grows; getUserInitialsColor fills it on first lookup of each
         * user.
         */
        private val initialsColorsLongSparseArray: LongSparseArray<Int> by lazy(TaskCommentsPresenterInitialsColorsLongSparseArray)
        private val initialsColorsArray: Array<Int> by lazy(TaskCommentsPresenterInitialsColorsArray)

        internal val userInitialsColor = ColorUtils.getColor(R.color.taskCommentsUsersColor1)
    }

    /**
     * Comment timestamps print the month abbreviation, day, year and then either a 24-hour time or
     * an hour with AM/PM, depending on the device setting; Locale.US keeps month names and the
     * AM/PM marker in English whatever the device locale.
     */
    internal val dateTimeFormatter =
        DateTimeFormatter.ofPattern("MMM dd, yyyy, " + (if (DateUtil.is24HourFormat()) "HH:mm" else "h:mm a"),
            Locale.US)

    internal val editedString = StringUtils.getString(R.string.edited).toLowerCase()

    /**
     * Each flag is false until its subscription has handled the first value, so the view gets
     * false with the initial state and true with every later change.
     */
    private var editingLabelStateInitialized = false
    private var taskNameStateInitialized = false

    /**
     * replay(1).autoConnect() lets every combined stream below share one upstream subscription,
     * which connects when the first subscriber arrives and hands later subscribers the latest
     * value.
     */
    private val serverInfoObservable: Observable<ServerInfo> =
        ServerInfoModel.serverInfo
            .toObservable()
            .replay(1)
            .autoConnect()
            .subscribeOnIO()

    /**
     * In updates mode deleted comments are loaded as well; otherwise only comments that are not
     * deleted.
     */
    private val commentTuplesObservable: Observable<List<TaskCommentTuple>> =
        (if (configurator.isShowingUpdates)
            TasksModel.allTaskComments(configurator.taskId)
        else
            TasksModel.notDeletedTaskComments(configurator.taskId))
            .toObservable()
            .replay(1)
            .autoConnect()
            .subscribeOnIO()

    private val taskObservable: Observable<Optional<Task>> = TasksModel.task(configurator.taskId)
        .toObservable()
        .replay(1)
        .autoConnect()
        .subscribeOnIO()

    /**
     * Not replayed, so each combineLatest that uses it subscribes to GeneralSettingsModel on its
     * own.
     */
    private val generalSettingsObservable: Observable<GeneralSettings> = GeneralSettingsModel.generalSettings
        .toObservable()

    /**
     * Starts with an empty draft so the send-button stream has a value before the user types.
     */
    private val editingCommentBehaviorSubject = BehaviorSubject.createDefault("")
    /**
     * An empty Optional means no comment is being edited; a value holds the id of the comment
     * loaded into the input.
     */
    private val editingTaskCommentIdBehaviorSubject = BehaviorSubject.createDefault(Optional<Long>(null))
    /**
     * highlightComment and removeCommentHighlighting mutate this same list instance and re-emit it
     * rather than emitting a copy.
     */
    private val highlightedCommentIdsBehaviorSubject = BehaviorSubject.createDefault(ArrayList<Long>())
    /**
     * Created without a default, so the scroll-based streams stay silent until onScroll first
     * reports positions.
     */
    private val firstCompletelyVisibleItemPositionBehaviourSubject = BehaviorSubject.create<Int>()
    private val lastCompletelyVisibleItemPositionBehaviourSubject = BehaviorSubject.create<Int>()

    /**
     * Turned into a BehaviorSubject so its latest list can also be read synchronously, as
     * onWindowVisibleDisplayHeightHighlyDecreased does.
     */
    private val commentsBehaviorSubject: BehaviorSubject<List<CommentViewEntity>> = Observable.combineLatest(
        serverInfoObservable,
        commentTuplesObservable,
        highlightedCommentIdsBehaviorSubject,
        TaskCommentsPresenterCommentsBehaviorSubject(this))
        .distinctUntilChanged()
        .subscribeOnIO()
        .toBehaviorSubject()

    /**
     * Its latest value is read directly in onRollbackChangesClick as well as being combined into
     * the conflict text and edit-panel streams.
     */
    private val conflictBehaviorSubject: BehaviorSubject<Optional<Conflict>> = commentTuplesObservable
        .map(TaskCommentsPresenterConflictBehaviorSubject)
        .toBehaviorSubject()

    private val mainConflictTextObservable: Observable<Pair<Optional<Pair<Int, Int?>>, GeneralSettings>> =
        Observable.combineLatest(conflictBehaviorSubject, generalSettingsObservable,
            TaskCommentsPresenterMainConflictTextObservable)

    /**
     * In updates mode the edit panel is always hidden; otherwise its visibility is derived from
     * server info, the conflict and the task.
     */
    private val isEditPanelVisibleObservable: Observable<Boolean> =
        if (configurator.isShowingUpdates) Observable.just(false)
        else Observable.combineLatest(serverInfoObservable, conflictBehaviorSubject, taskObservable,
            TaskCommentsPresenterIsEditPanelVisibleObservable)

    /**
     * The latest count is read synchronously by the scroll-down button, onItemRangeInserted and
     * the keyboard handling.
     */
    private val commentsCountBehaviorSubject: BehaviorSubject<Int> = commentsBehaviorSubject
        .map(TaskCommentsPresenterCommentsCountBehaviorSubject)
        .toBehaviorSubject()

    /**
     * The task name is expanded only while the item at position 0 is completely visible; -1 or any
     * other position collapses it.
     */
    private val taskNameExpandedObservable: Observable<Boolean> = firstCompletelyVisibleItemPositionBehaviourSubject
        .map { it == 0 }
        .distinctUntilChanged()

    /**
     * Only a present task with a name updates the view; an absent task leaves the previous name on
     * screen.
     */
    private val taskDisposable = taskObservable.observeOnMainThread().subscribe { task ->
        task.value?.editableFields?.name?.let {
            viewState.setTaskName(it)
        }
    }

    /**
     * Reports true when the task is absent, DELETED or UNAVAILABLE, but only when there is no
     * conflict and the screen is not in updates mode; in those cases false is forced. General
     * settings travel along in the pair for the consumer.
     */
    private val taskDoesNotExistsDisposable = Observable.combineLatest(taskObservable,
        conflictBehaviorSubject, generalSettingsObservable,
        Function3 { task: Optional<Task>, conflict: Optional<Conflict>, generalSettings: GeneralSettings ->
            if (conflict.value != null || configurator.isShowingUpdates) Pair(false, generalSettings) else Pair(
                task.value == null || task.value?.status == EntityStatus.DELETED || task.value?.status == EntityStatus.UNAVAILABLE,
                generalSettings)
        })
        .distinctUntilChanged()
        .observeOnMainThread()
        .subscribe(TaskDoesNotExistsConsumer(this))

    private val titleDisposable =
        getTitleObservable().observeOnMainThread().subscribe { viewState.setTitle(it) }

    private val commentsDisposable = commentsBehaviorSubject
        .observeOnMainThread()
        .subscribe { viewState.setComments(it) }

    private val userInitialsDisposable = getUserInitialsObservable()
        .observeOnMainThread()
        .subscribe { viewState.setUserInitials(it) }

    private val isSendCommentButtonEnabledDisposable = isSendCommentButtonEnabledObservable()
        .observeOnMainThread()
        .subscribe { viewState.setSendCommentButtonEnabled(it) }

    /**
     * The label is visible exactly while an editing id is set.
     */
    private val editingTaskCommentIdDisposable =
        editingTaskCommentIdBehaviorSubject.observeOnMainThread().subscribe {
            viewState.setEditingLabelVisible(
                it.value != null,
                editingLabelStateInitialized)
            editingLabelStateInitialized = true
        }


    private val scrollUpImageButtonVisibleDisposable =
        getScrollUpImageButtonVisibleObservable()
            .observeOnMainThread()
            .subscribe { viewState.setScrollUpImageButtonVisible(it) }

    private val scrollDownImageButtonVisibleDisposable =
        getScrollDownImageButtonVisibleObservable()
            .observeOnMainThread()
            .subscribe { viewState.setScrollDownImageButtonVisible(it) }

    private val taskNameExpandedDisposable =
        taskNameExpandedObservable.observeOnMainThread().subscribe {
            viewState.setTaskNameTextViewExpanded(it, taskNameStateInitialized)
            taskNameStateInitialized = true
        }

    private val mainConflictTextDisposable =
        mainConflictTextObservable.observeOnMainThread().subscribe {
            viewState.setConflictText(it.first.value?.first,
                it.first.value?.second,
                it.second)
        }

    /**
     * Hiding the panel also closes the keyboard, since the input it belongs to is no longer
     * visible.
     */
    private val isEditPanelVisibleDiposable = isEditPanelVisibleObservable
        .observeOnMainThread()
        .subscribe {
            viewState.setEditingPanelVisible(it)
            if (!it) viewState.closeKeyboard()
        }

    private val compositeDisposable = CompositeDisposable()

    private fun isSendCommentButtonEnabledObservable(): Observable<Boolean> =
        editingCommentBehaviorSubject
            .map(TaskCommentsPresenterIsSendCommentButtonEnabledObservable)
            .distinctUntilChanged()

    /**
     * The counter variant is used only outside updates mode for a task whose status is NORMAL;
     * with 3 comments it is formatted with 3, and any other case uses the plain title.
     */
    private fun getTitleObservable(): Observable<String> =
        Observable.combineLatest(generalSettingsObservable, commentsBehaviorSubject, taskObservable,
            Function3 { generalSettings: GeneralSettings, comments: List<CommentViewEntity>, task: Optional<Task> ->
                if (!configurator.isShowingUpdates && task.value != null &&
                    task.value?.status == EntityStatus.NORMAL)
                    StringUtils.getString(R.string.task_comments_with_counter, generalSettings, comments.size)
                else
                    StringUtils.getString(R.string.task_comments, generalSettings)
            })

    private fun getUserInitialsObservable(): Observable<String> =
        serverInfoObservable.map(UserInitialsMapper)

    // -1 means that no item is completely visible
    private fun getScrollUpImageButtonVisibleObservable(): Observable<Boolean> =
        firstCompletelyVisibleItemPositionBehaviourSubject
            .filter(ScrollUpVisibleFilter)
            .map(ScrollUpPositiveMapper)
            .distinctUntilChanged()

    /**
     * combineLatest emits only after both a comment count and a last visible position that passes
     * the filter have arrived.
     */
    private fun getScrollDownImageButtonVisibleObservable(): Observable<Boolean> =
        Observable.combineLatest(commentsCountBehaviorSubject,
            lastCompletelyVisibleItemPositionBehaviourSubject.filter(ScrollDownVisibleFilter),
            ScrollDownVisibleCombiner)
            .distinctUntilChanged()

    override fun onDestroy() {
        titleDisposable.dispose()
        taskDisposable.dispose()
        commentsDisposable.dispose()
        userInitialsDisposable.dispose()
        isSendCommentButtonEnabledDisposable.dispose()
        compositeDisposable.dispose()
        editingTaskCommentIdDisposable.dispose()
        scrollUpImageButtonVisibleDisposable.dispose()
        scrollDownImageButtonVisibleDisposable.dispose()
        taskNameExpandedDisposable.dispose()
        mainConflictTextDisposable.dispose()
        isEditPanelVisibleDiposable.dispose()
        taskDoesNotExistsDisposable.dispose()
        super.onDestroy()
    }

    fun onBackButtonClick() {
        viewState.finish()
    }

    fun onScrollUpFABClick() {
        viewState.scrollToPosition(0, true)
    }

    fun onScrollDownFABClick() {
        // Scrolls to the last item: with 5 comments to position 4; before any count is known, (1 -
        // 1) gives position 0.
        viewState.scrollToPosition((commentsCountBehaviorSubject.value ?: 1) - 1, true)
    }

    fun onCommentChanged(comment: String) {
        editingCommentBehaviorSubject.onNext(comment)
    }

    /**
     * The draft and the editing id are read before being cleared further down, so the order of
     * these steps matters.
     */
    fun onSendCommentButtonClick() {
        viewState.closeKeyboard()
        // The subject was created with a default value, so it always has one; surrounding
        // whitespace is trimmed before saving.
        val comment = editingCommentBehaviorSubject.value!!.trim()
        val editingCommentId = editingTaskCommentIdBehaviorSubject.value!!.value


        // An edit only starts a sync; a new comment also gets its returned id highlighted for
        // HIGHLIGHT_DURATION. That branch is observed on the main thread because it touches the
        // highlight subject and creates a Handler.
        val disposable: Disposable =
            if (editingCommentId != null)
                TasksModel.editComment(editingCommentId, comment)
                    .subscribeOnIO()
                    .subscribe { Sync.start() }
            else
                TasksModel.addComment(configurator.taskId, comment)
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribe { commentId ->
                        Sync.start()
                        highlightComment(commentId)
                        // Handler() binds to the looper of the current thread, which here is the
                        // main thread because of observeOnMainThread above.
                        Handler().postDelayed({
                            removeCommentHighlighting(commentId)
                        }, HIGHLIGHT_DURATION)
                    }

        compositeDisposable.add(
            disposable)

        // The input and the editing state are cleared at once, without waiting for the model call
        // to complete.
        viewState.setEditingComment("")
        editingTaskCommentIdBehaviorSubject.onNext(Optional(null))

        // After an edit, the edited comment's id is passed to a runnable posted with the same
        // HIGHLIGHT_DURATION delay.
        if (editingCommentId != null) Handler().postDelayed(
            TaskCommentsPresenterOnSendCommentButtonClickRunnable(editingCommentId, this), HIGHLIGHT_DURATION)
    }

    fun onRollbackChangesClick() {
        // Captured before the conflicting comments are deleted, so the finish check below uses the
        // conflict as it was when the user clicked.
        val conflict = conflictBehaviorSubject.value!!

        compositeDisposable.add(
            TasksModel.deleteConflictTaskComments(configurator.taskId)
                .doOnComplete(TaskCommentsPresenterOnRollbackChangesClick)
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe {
                    // The screen closes in updates mode or when the conflict means access was
                    // denied or the task no longer exists; otherwise it stays open.
                    if (configurator.isShowingUpdates ||
                        conflict.value == Conflict.ACCESS_DENIED ||
                        conflict.value == Conflict.TASK_DOES_NOT_EXIST)
                        viewState.finish()
                })
    }

    /**
     * Adding an id that is already present stores it twice, and each removeCommentHighlighting
     * call removes just one occurrence.
     */
    internal fun highlightComment(commentId: Long) {

        val list = highlightedCommentIdsBehaviorSubject.value!!
        list.add(commentId)
        highlightedCommentIdsBehaviorSubject.onNext(list)

    }

    internal fun removeCommentHighlighting(commentId: Long) {
        val list = highlightedCommentIdsBehaviorSubject.value!!
        list.remove(commentId)
        highlightedCommentIdsBehaviorSubject.onNext(list)
    }

    /**
     * The highlight moves from any comment that was already being edited to this one, and this
     * comment's text is loaded into the input with focus.
     */
    fun onEditCommentClick(commentViewEntity: CommentViewEntity) {
        editingTaskCommentIdBehaviorSubject.value?.value?.let { removeCommentHighlighting(it) }
        highlightComment(commentViewEntity.id)
        editingTaskCommentIdBehaviorSubject.onNext(Optional(commentViewEntity.id))
        viewState.setEditingComment(commentViewEntity.text.toString())
        viewState.requestFocusToCommentEditText()
    }

    /**
     * The deletion and the reset of editing state run only if the user confirms; the dialog cannot
     * be dismissed without choosing.
     */
    fun onDeleteCommentClick(commentViewEntity: CommentViewEntity) {
        viewState.showAlert(R.string.are_you_sure_you_want_to_delete_this_comment,
            null,
            R.string.yes,
            R.string.no,
            {
                TasksModel.deleteComment(commentViewEntity.id)
                    .subscribeOnIO()
                    .subscribe { Sync.start() }


                // If the comment being deleted is the one in the input, editing mode ends and the
                // input is cleared.
                val currentCommentId = editingTaskCommentIdBehaviorSubject.value!!.value
                if (currentCommentId != null && currentCommentId == commentViewEntity.id) {
                    editingTaskCommentIdBehaviorSubject.onNext(Optional(null))
                    viewState.setEditingComment("")
                }
            },
            null,
            cancelable = false,
            generalSettings = null)

        // Removes the id from the highlighted list without emitting, so the change becomes visible
        // with the subject's next emission.
        val list = highlightedCommentIdsBehaviorSubject.value!!
        list.remove(commentViewEntity.id)
    }

    /**
     * When no comment is being edited this only closes the keyboard.
     */
    fun onCloseEditingImageButtonClick() {
        viewState.closeKeyboard()
        editingTaskCommentIdBehaviorSubject.value?.value?.let {
            removeCommentHighlighting(it)
            editingTaskCommentIdBehaviorSubject.onNext(Optional(null))
            viewState.setEditingComment("")
        }
    }

    /**
     * A position is forwarded only when it differs from the subject's latest value, so subscribers
     * do not receive repeats while the user scrolls.
     */
    fun onScroll(firstCompletelyVisibleItemPosition: Int, lastCompletelyVisibleItemPosition: Int) {
        firstCompletelyVisibleItemPositionBehaviourSubject.value.let {
            if (it == null || firstCompletelyVisibleItemPosition != it)
                firstCompletelyVisibleItemPositionBehaviourSubject.onNext(
                    firstCompletelyVisibleItemPosition)
        }

        lastCompletelyVisibleItemPositionBehaviourSubject.value.let {
            if (it == null || lastCompletelyVisibleItemPosition != it)
                lastCompletelyVisibleItemPositionBehaviourSubject.onNext(
                    lastCompletelyVisibleItemPosition)
        }
    }

    /**
     * When the inserted range covers the whole list (start 0, 10 items, count 10, as on first
     * load) it jumps to the last item without animation; any other insert scrolls smoothly to the
     * last item.
     */
    fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        commentsCountBehaviorSubject.value?.let {
            if (positionStart == 0 && itemCount == it)
                viewState.scrollToPosition(itemCount - 1, false)
            else
                viewState.scrollToPosition(it - 1, true)
        }
    }

    /**
     * When the visible height shrinks sharply, the edited comment is scrolled into view;
     * indexOfFirst gives -1 if that id is not in the list. With no edit in progress, the list
     * stays pinned to the bottom only if the last item was completely visible.
     */
    fun onWindowVisibleDisplayHeightHighlyDecreased() {
        lastCompletelyVisibleItemPositionBehaviourSubject.value
            ?.let { lastCompletelyVisibleItemPosition ->
                commentsCountBehaviorSubject.value?.also { commentsCount ->
                    val editingCommentId = editingTaskCommentIdBehaviorSubject.value?.value
                    if (editingCommentId != null) {
                        commentsBehaviorSubject.value?.let { comments ->
                            viewState.scrollToPosition(comments.indexOfFirst { it.id == editingCommentId }, true)
                        }
                    } else {
                        if (lastCompletelyVisibleItemPosition == commentsCount - 1)
                            viewState.scrollToPosition(commentsCount - 1, false)
                    }
                }
            }
    }

    // Users get colors from the palette in order of first appearance
    internal fun getUserInitialsColor(userId: Long): Int {
        // LongSparseArray.get returns null for an id with no color yet, which triggers the
        // assignment below; with a palette of 4, the fifth new user gets index 4 % 4 = 0.
        var color = initialsColorsLongSparseArray.get(userId)
        if (color == null) {
            // The index is the number of users already colored, modulo the palette size. With n
            // entries, the k-th new user gets entry k mod n.
            color = initialsColorsArray[initialsColorsLongSparseArray.size() % initialsColorsArray.size]
            initialsColorsLongSparseArray.put(userId, color)
        }
        return color
    }

    /**
     * The parcel holds taskId and then isShowingUpdates as a single byte, and the parcel
     * constructor reads them back in the same order, so both sides must change together.
     */
    data class Configurator(val taskId: Long, val isShowingUpdates: Boolean) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(taskId)
            parcel.writeByte(if (isShowingUpdates) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Configurator> {
            override fun createFromParcel(parcel: Parcel): Configurator {
                return Configurator(parcel)
            }

            override fun newArray(size: Int): Array<Configurator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
