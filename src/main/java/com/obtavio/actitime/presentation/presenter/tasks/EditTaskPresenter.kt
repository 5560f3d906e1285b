/*
 * Drives the screen that creates a new task or edits an existing one, with the mode chosen by
 * whether Configurator carries a task id. In edit mode each field change is written straight to
 * TasksModel and usually followed by a sync. In create mode values are only collected and written
 * in one call by onCreateButtonClick. The init block and recreateTaskAndProjectDisposable
 * subscribe to streams of task, project, type of work, customer, workflow status, settings and
 * comment count; their subscribers copy results into the m* fields and push them to the view.
 * processConflict and isTaskReadOnly turn those fields into highlights, the conflict banner and
 * read-only state, and onDestroy releases the tracked subscriptions and result listeners.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EditableTaskFields
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TaskIsAlreadySyncedException
import com.obtavio.actitime.model.TaskNameIsEmpty
import com.obtavio.actitime.model.TaskWithSuchNameAlreadyExistsException
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ExitAlertHelper
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.TaskConflictDataGenerator
import com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskClickHandler
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.tasks.EditTaskView
import com.arellomobile.mvp.InjectViewState

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDate

import ru.terrakok.cicerone.result.ResultListener

/**
 * Screen state is kept in nullable fields where null means no value has arrived yet. Several
 * handlers use that to tell the first fill from a real user edit. The rest of the class relies on
 * property initializers running in textual order, so commentsCountFlowable and mExitAlertHelper
 * already exist when the init block calls into them.
 */
@InjectViewState
class EditTaskPresenter(internal val mConfigurator: Configurator)
    : GeneralSettingsPresenter<EditTaskView>() {

    /**
     * Last task received from the combined stream. In create mode it is the locally built task
     * from createTaskFlowable. Most edit-mode writes, validate and selectProject do nothing while
     * it is null.
     */
    private var mTask: Task? = null
    /**
     * Set by the type-of-work stream and by onChooseTypeOfWork. onCreateButtonClick refuses to
     * create without it, and it is saved as -1 when null.
     */
    internal var mTypeOfWorkId: Long? = null
    private var mWorkflowStatusId: Long? = null
    private var mName: String? = null
    /**
     * The two focus flags stop the combined stream from overwriting text the user is still typing
     * in the name or description field.
     */
    private var mDescriptionFieldHasFocus: Boolean = false
    private var mNameFieldHasFocus: Boolean = false
    private var mDescription: String? = null
    private var mDeadlineDate: LocalDate? = null

    private var mEstimatedTime: Int? = null
    private var mCustomerId: Long? = null
    private var mProjectId: Long? = null
    private var mProjectName: String? = null
    /**
     * Read only by isTaskReadOnly, where an UNAVAILABLE project can make an unmoved, already
     * synced task read-only.
     */
    private var mProjectStatus: EntityStatus? = null
    /**
     * Effective conflict, which can differ from mTask.conflict. A deleted task becomes
     * TASK_DOES_NOT_EXIST, and an unavailable project or a missing task or project becomes
     * ACCESS_DENIED.
     */
    internal var mConflict: Conflict? = null
    /**
     * Set by the hide and rollback buttons to suppress the banner and highlights. The combined
     * stream clears it when a different conflict shows up.
     */
    private var mHideConflict: Boolean = false
    /**
     * replay(1).autoConnect keeps one upstream subscription to the count, however often the
     * combined stream is rebuilt, and hands each new subscriber the latest value at once. Without
     * a task id the count is a constant 0.
     */
    private val commentsCountFlowable: Flowable<Int> = mConfigurator.taskId?.let { taskId ->
        TasksModel.taskCommentsCount(taskId).subscribeOnIO().replay(1).autoConnect()
    } ?: Flowable.just(0)

    /**
     * These three flags stay null until the first combined emission. processConflict substitutes
     * true for created and false for moved, while isTaskReadOnly needs both to be explicitly
     * false.
     */
    private var mTaskCreated: Boolean? = null
    private var mTaskMoved: Boolean? = null
    private var mTaskStatusModified: Boolean? = null

    /**
     * Also serves as an in-flight guard: onCreateButtonClick ignores clicks while this
     * subscription is not yet disposed.
     */
    private var mCreateTaskDisposable: Disposable? = null
    private var mDeleteTaskDisposable: Disposable? = null
    private var mTaskAndProjectDisposable: Disposable? = null
    internal var mCustomerDisposable: Disposable? = null
    private var mUserInfo: UserInfo? = null
    /**
     * A val assigned exactly once in the init block, which is why onDestroy can dispose it without
     * a null check.
     */
    private val mUserInfoDisposable: Disposable
    internal var mTypeOfWorkDisposable: Disposable? = null

    /**
     * Submitting from the exit alert runs the normal create flow, and discarding closes the view.
     * The handlers set contentChanged to decide whether the alert is needed.
     */
    private val mExitAlertHelper: ExitAlertHelper = object : ExitAlertHelper(viewState) {

        override fun submitChanges() {
            onCreateButtonClick()
        }

        override fun discardChanges() {
            viewState.finish()
        }
    }

    /**
     * The title is refreshed only if user info has already arrived; otherwise the user-info
     * subscriber sets it later.
     */
    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.updateNameHint()
        mUserInfo?.run {
            updateTitle(this)
        }
    }

    init {
        // Each user-info emission recomputes the title and the read-only state, because
        // canManageTasks feeds isTaskReadOnly. The submit button needs both task-management rights
        // and create mode.
        mUserInfoDisposable = UserInfoModel.userInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mUserInfo = it
                    updateTitle(it)
                    viewState.setReadonly(isTaskReadOnly(), canDeleteTask())
                    viewState.setSubmitButtonVisibility(it.canManageTasks && !mConfigurator.isEditing)
                    // In edit mode the name and description are pushed again from mTask. While the
                    // combined stream has not yet emitted, mTask is null and nothing is sent.
                    if (mConfigurator.isEditing) {
                        mTask?.run {
                            viewState.setName(editableFields.name)
                            viewState.setDescription(editableFields.description)
                        }
                    }
                }
        // Receives the date picked on the screen opened by onDeadlineClick. The cast to LocalDate?
        // lets a null result clear the deadline. onDestroy removes the listener under the same
        // code on the same router.
        Navigation.getRouter(ciceroneForDeadline).setResultListener(
                9,
                ResultListener { result -> onDeadlineDateChanged(result as LocalDate?) })
        viewState.setCommentsVisible(mConfigurator.isEditing)
        viewState.setNameFieldBackground(R.drawable.background_create_task_name_edit_text)
        // Called without a project id, so the project is resolved from the task itself.
        recreateTaskAndProjectDisposable()
        // In create mode this snapshot is taken while every m* field is still null, so its type of
        // work is 0 and its name is empty.
        val taskFlowable = createTaskFlowable()
        mTypeOfWorkDisposable = taskFlowable
                .switchMap {
                    if (!mConfigurator.isEditing) {
                        TasksModel.defaultTypeOfWork()
                    } else {
                        TasksModel.typeOfWorkById(
                                it.value?.editableFields?.typeOfWorkId ?: mTypeOfWorkId ?: 0
                        )
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy {
                    // A missing type of work in create mode leaves the previous value. In edit
                    // mode it clears mTypeOfWorkId and shows a dash, which makes onTypeOfWorkClick
                    // a no-op.
                    if (it.value != null) {
                        mTypeOfWorkId = it.value.id
                        viewState.setTypeOfWork(it.value.name)
                    } else if (mConfigurator.isEditing) {
                        mTypeOfWorkId = null
                        viewState.setTypeOfWork("—")
                    }
                }
        // This separate project stream feeds only the customer lookup, not the combined stream.
        val projectFlowable = taskFlowable.flatMap(TaskOwnProjectFunction)
        recreateCustomerDisposable(projectFlowable)
        // Set before user info arrives; the user-info subscriber narrows it further with
        // canManageTasks.
        viewState.setSubmitButtonVisibility(!mConfigurator.isEditing)
        viewState.showCloseButton(!mConfigurator.isEditing)
    }

    /**
     * Removes the deadline listener and the project-selector listener registered in selectProject,
     * then disposes the tracked subscriptions before the base class tears down.
     */
    override fun onDestroy() {
        Navigation.getRouter(ciceroneForDeadline).removeResultListener(9)
        Navigation.router.removeResultListener(0)
        mTaskAndProjectDisposable?.dispose()
        mCustomerDisposable?.dispose()
        mTypeOfWorkDisposable?.dispose()
        mCreateTaskDisposable?.dispose()
        mDeleteTaskDisposable?.dispose()
        mUserInfoDisposable.dispose()
        super.onDestroy()
    }

    /**
     * An unchanged name returns early. The first non-null name does not mark content as changed,
     * so the initial fill from the stream is not an edit. Example: null to "A" sets no flag, then
     * "A" to "AB" sets it. The create button needs a non-empty name, and any name error and error
     * background are cleared.
     */
    fun onNameChanged(name: String) {
        if (mName == name) {
            return
        }
        mName?.run {
            mExitAlertHelper.contentChanged = true
        }
        mName = name
        viewState.setCreateButtonEnabled(!name.isEmpty())
        viewState.setName(name)
        viewState.showNameError(null)
        viewState.setNameFieldBackground(R.drawable.background_create_task_name_edit_text)
    }

    /**
     * Work happens only on focus loss, and only when the name differs from the stored task's name
     * or is empty. In edit mode the new name is written and then NameConflictResetSyncStarter is
     * run. In create mode it is only validated; validate returns null when project, name or task
     * is missing, so ?. then skips the check.
     */
    fun onNameEditTextFocusChange(hasFocus: Boolean, name: String) {
        mNameFieldHasFocus = hasFocus
        if (!hasFocus) {
            if (mTask?.editableFields?.name != name || name.isEmpty()) {
                if (mConfigurator.isEditing) {
                    mTask?.run {
                        TasksModel.updateTaskName(id, name)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(
                                        onError = {
                                            handleTaskError(it)
                                        },
                                        onComplete = {
                                            viewState.setNameFieldBackground(R.drawable.background_create_task_name_edit_text)
                                            NameConflictResetSyncStarter(id, this@EditTaskPresenter, name).invoke()
                                        })
                    }
                } else {
                    validate()?.subscribeBy(onError = {
                        handleTaskError(it)
                    }, onComplete = {
                        viewState.setNameFieldBackground(R.drawable.background_create_task_name_edit_text)
                    })
                }
            }
        }
    }

    /**
     * In edit mode the current name must pass validation before the project selector opens with
     * the customer step first. Create mode opens it directly.
     */
    fun onCustomersButtonClick() {
        if (mConfigurator.isEditing) {
            validate()?.subscribeBy(onError = {
                handleTaskError(it)
            }, onComplete = {
                selectProject(true)
            })
        } else {
            selectProject(true)
        }
    }

    /**
     * Same as onCustomersButtonClick but opens at the project step; a duplicate name here also
     * shows an alert besides the field error.
     */
    fun onProjectsButtonClick() {
        if (mConfigurator.isEditing) {
            validate()?.subscribeBy(onError = {
                handleTaskError(it)
                if (it is TaskWithSuchNameAlreadyExistsException) {
                    viewState.showAlert(R.string.task_with_such_name_already_exist,
                            generalSettings = generalSettings)
                }
            }, onComplete = {
                selectProject(false)
            })
        } else {
            selectProject(false)
        }
    }

    /**
     * The dialog opens only once a type of work is known, preselecting it.
     */
    fun onTypeOfWorkClick() {
        mTypeOfWorkId?.run {
            viewState.setTypeOfWorkDialogVisibility(true, mTypeOfWorkId)
        }
    }

    /**
     * The id and contentChanged are set before the early return, so picking the stored type of
     * work again still counts as a change. Edit mode writes the choice and then runs
     * TypeOfWorkConflictResetSyncStarter on completion. Create mode replaces the init subscription
     * with a lookup of the chosen id.
     */
    fun onChooseTypeOfWork(typeOfWorkId: Long) {
        mTypeOfWorkId = typeOfWorkId
        mExitAlertHelper.contentChanged = true
        if (mTask?.editableFields?.typeOfWorkId == typeOfWorkId) {
            return
        }
        if (mConfigurator.isEditing) {
            mTask?.run {
                TasksModel.updateTaskTypeOfWork(id, typeOfWorkId)
                        .subscribeOn(Schedulers.io())
                        .subscribeBy(
                                onComplete = TypeOfWorkConflictResetSyncStarter(id, this@EditTaskPresenter, typeOfWorkId))
            }
        } else {

            mTypeOfWorkDisposable?.dispose()
            mTypeOfWorkDisposable = TasksModel.typeOfWorkById(typeOfWorkId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = ChosenTypeOfWorkApplier(this))
        }
    }

    fun onTypeOfWorkDialogDismiss() {
        viewState.setTypeOfWorkDialogVisibility(false)
    }

    /**
     * Opens the status dialog only after a status has been received from the combined stream.
     */
    fun onWorkflowStatusClick() {
        mWorkflowStatusId?.run {
            viewState.setWorkflowStatusesDialogVisibility(true, mConfigurator.taskId, mWorkflowStatusId)
        }
    }

    /**
     * When reopening a project needs confirmation, the status is applied only from the alert's OK
     * button; choosing No leaves everything unchanged.
     */
    fun onChooseWorkflowStatus(workflowStatusId: Long, reopenProjectConfirmationNeeded: Boolean) {
        if (reopenProjectConfirmationNeeded) {
            viewState.showAlert(messageRes = R.string.project_reopening_confirmation_text,
                    alertTitleRes = R.string.please_confirm_restoring_project,
                    okButtonTextRes = R.string.yes,
                    cancelButtonTextRes = R.string.no,
                    onOkListener = {
                        onChooseWorkflowStatus(workflowStatusId)
                    },
                    generalSettings = generalSettings)
            return
        }
        onChooseWorkflowStatus(workflowStatusId)
    }

    /**
     * Edit mode writes a changed status and syncs on completion. Both modes then rebuild the
     * combined stream with the current project, so in create mode it resolves the newly chosen
     * mWorkflowStatusId and the rebuilt local task carries it.
     */
    fun onChooseWorkflowStatus(workflowStatusId: Long) {
        mWorkflowStatusId = workflowStatusId
        mExitAlertHelper.contentChanged = true
        if (mConfigurator.isEditing) {
            if (mTask?.editableFields?.workflowStatusId != workflowStatusId) {
                mTask?.run {
                    val completable = TasksModel.updateTaskWorkflowStatus(id, workflowStatusId).subscribeOn(Schedulers.io())
                    completable.subscribeBy(
                            onComplete = {
                                Sync.startIfUploadQueueNotEmpty()
                            }
                    )
                }
            }
        }
        recreateTaskAndProjectDisposable(mProjectId)
    }

    fun onWorkflowStatusesDialogDismiss() {
        viewState.setWorkflowStatusesDialogVisibility(false)
    }

    /**
     * Opens the picker on the same router that the init block's result listener watches,
     * preselecting the current deadline.
     */
    fun onDeadlineClick() {
        Navigation.getRouter(ciceroneForDeadline).navigateTo("SET_DEADLINE_FRAGMENT",
                SetDeadlinePresenter.Configurator(
                        ciceroneForDeadline,
                        mDeadlineDate))
    }

    fun onDeadlineDialogDismiss() {
        viewState.setDeadlinePickerVisibility(false, mDeadlineDate)
    }

    /**
     * The view is updated before any write. Edit mode stores the date, where null clears it, only
     * when it differs from the task, then starts a sync.
     */
    fun onDeadlineDateChanged(deadlineDate: LocalDate?) {
        mDeadlineDate = deadlineDate
        mExitAlertHelper.contentChanged = true
        viewState.setDeadLineDate(deadlineDate)
        if (mConfigurator.isEditing) {
            if (mTask?.editableFields?.deadlineDate != deadlineDate) {
                mTask?.run {
                    TasksModel.updateTaskDeadline(id, deadlineDate)
                            .subscribeOn(Schedulers.io())
                            .subscribeBy(
                                    onComplete = {
                                        Sync.startIfUploadQueueNotEmpty()
                                    }
                            )
                }
            }
        }
    }

    /**
     * The first estimate after null does not mark content as changed. Example: null to 30 sets no
     * flag, then 30 to 45 sets it.
     */
    fun onEstimateChanged(estimate: Int) {
        if (mEstimatedTime == null || mEstimatedTime != estimate) {
            mEstimatedTime?.run {
                mExitAlertHelper.contentChanged = true
            }
            mEstimatedTime = estimate
        }
    }

    /**
     * Only edit mode writes, and null clears the stored estimate. In create mode the value stays
     * in mEstimatedTime until onCreateButtonClick.
     */
    fun onEndEditEstimate(estimatedTime: Int?) {
        if (mConfigurator.isEditing) {
            if (mTask?.editableFields?.estimatedTime != estimatedTime) {
                mTask?.run {
                    TasksModel.updateTaskEstimate(id, estimatedTime)
                            .subscribeOn(Schedulers.io())
                            .subscribeBy(
                                    onComplete = {
                                        Sync.startIfUploadQueueNotEmpty()
                                    }
                            )
                }
            }
        }
    }

    /**
     * Clears the local value and, in edit mode, the stored one too.
     */
    fun resetEstimate() {
        mEstimatedTime = null
        onEndEditEstimate(null)
    }

    /**
     * There is no equality check, so every call after the first marks content as changed.
     * onCreateButtonClick does nothing while mDescription is still null.
     */
    fun onDescriptionChanged(description: String) {
        mDescription?.run {
            mExitAlertHelper.contentChanged = true
        }
        mDescription = description
    }

    /**
     * Edit mode saves the description on focus loss when it differs from the task; create mode
     * only tracks focus.
     */
    fun onDescriptionEditTextFocusChange(hasFocus: Boolean, description: String) {
        mDescriptionFieldHasFocus = hasFocus
        if (mConfigurator.isEditing) {
            if (!hasFocus && mTask?.editableFields?.description != description) {
                mTask?.run {
                    TasksModel.updateTaskDescription(id, description)
                            .subscribeOn(Schedulers.io())
                            .subscribeBy(
                                    onComplete = {
                                        Sync.startIfUploadQueueNotEmpty()
                                    }
                            )
                }
            }
        }
    }

    /**
     * Clicks are ignored while a create call is in flight. A finished subscription is disposed,
     * and any missing project, type of work, name, description or status makes the click silently
     * return. On success the task id is returned to the previous screen. A task selector whose
     * action is not EDIT_TASK is then handed the new id, followed by a sync. Name errors go to
     * handleTaskError.
     */
    fun onCreateButtonClick() {

        if (mCreateTaskDisposable != null && !mCreateTaskDisposable!!.isDisposed) {
            return
        }

        mCreateTaskDisposable?.dispose()

        val projectId = mProjectId ?: return
        val typeOfWorkId = mTypeOfWorkId ?: return
        val name = mName ?: return
        val description = mDescription ?: return
        val workflowStatusId = mWorkflowStatusId ?: return
        mCreateTaskDisposable = TasksModel.createTask(projectId, typeOfWorkId, name,
                mEstimatedTime, mDeadlineDate, description, workflowStatusId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ taskId ->
                    mTask = mTask?.copy(id = taskId)
                    Navigation.router.exitWithResult(4, taskId)
                    mConfigurator.taskSelectorConfigurator?.run {
                        if (selectAction != TaskSelectorConfigurator.SelectAction.EDIT_TASK) {
                            TaskClickHandler().handle(
                                    taskId = taskId,
                                    configurator = this,
                                    alreadyExists = false,
                                    alertView = CreatedTaskAlertViewProvider(this@EditTaskPresenter),
                                    generalSettings = generalSettings,
                                    screenExited = true
                            )
                        }
                    }
                    Sync.startIfUploadQueueNotEmpty()
                }, {
                    handleTaskError(it)
                })
    }

    fun onDeleteButtonClick() {
        viewState.setDeletingDialogVisibility(true)
    }

    fun onDeletingDialogDismiss() {
        viewState.setDeletingDialogVisibility(false)
    }

    fun onDeleteTaskSubmit() {
        // A TaskIsAlreadySyncedException is shown as an alert, and any other error is rethrown.
        // After deletion a full sync runs only if a conflict is recorded, and the screen exits
        // either way.
        mTask?.run {
            mDeleteTaskDisposable = TasksModel.deleteTask(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = {
                                when (it) {
                                    is TaskIsAlreadySyncedException -> viewState.showAlert(
                                            alertTitleRes = R.string.cannot_delete_task,
                                            messageRes = R.string.delete_task_error_description,
                                            generalSettings = generalSettings)
                                    else -> throw it
                                }
                            },
                            onComplete = {
                                if (mConflict != null) {
                                    Sync.start()
                                }
                                Navigation.router.exit()
                            })
        }
    }

    /**
     * Edit mode leaves on successful validation. A duplicate name leaves directly when that is
     * already the effective conflict, and otherwise first shows an alert. An empty name always
     * shows an alert. Create mode hands the validation Completable to ExitAlertHelper; when
     * validate returns null nothing happens.
     */
    fun onBackPressed() {
        if (mConfigurator.isEditing) {
            validate()?.subscribeBy(onError = {
                handleTaskError(it)
                when (it::class) {
                    TaskWithSuchNameAlreadyExistsException::class -> {
                        if (mConflict == Conflict.DUPLICATE_NAME) {
                            viewState.finish()
                        } else {
                            viewState.showAlert(
                                    messageRes = R.string.project_contains_task_with_the_specified_name_task_name_change_will_be_rolled_back,
                                    onOkListener = DuplicateNameAlertExit(),
                                    generalSettings = generalSettings)
                        }
                    }
                    TaskNameIsEmpty::class -> {
                        viewState.showAlert(
                                messageRes = R.string.task_name_is_empty_task_name_change_will_be_rolled_back,
                                onOkListener = EmptyNameAlertExit(),
                                generalSettings = generalSettings)
                    }
                }
            }, onComplete = {
                viewState.finish()
            })
        } else {
            validate()?.run {
                mExitAlertHelper.onBackPressed(this)
            }
        }
    }

    /**
     * The combined stream is disposed first, so no emission can change mConflict or clear
     * mHideConflict while the reset runs. A missing task has its changes rolled back, and any
     * other conflict is reset. Each starts a sync on completion, and processConflict redraws at
     * once with the banner hidden.
     */
    fun onHideConflictButtonClick() {
        mTaskAndProjectDisposable?.dispose()
        if (mTask?.conflict == Conflict.TASK_DOES_NOT_EXIST) {
            TasksModel.rollbackTaskChangesCompletable(mTask!!.id)
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onComplete = MissingTaskRollbackSyncStarter())
        } else {
            TasksModel.resetTaskConflictCompletable(mTask!!.id)
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onComplete = HiddenConflictSyncStarter())
        }

        mHideConflict = true
        processConflict()
    }

    /**
     * Unlike hide, this keeps the combined stream running, so a later emission with a different
     * conflict can clear mHideConflict and show the banner again.
     */
    fun onRollbackButtonClick() {
        TasksModel.rollbackTaskChangesCompletable(mTask!!.id)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onComplete = RollbackSyncStarter())

        mHideConflict = true
        processConflict()
    }

    /**
     * Restored values are replayed through the normal handlers, so in edit mode a restored
     * deadline that differs from the task is written back. The -1 sentinels from
     * onSaveInstanceState skip the type of work and the estimate, and a missing deadline restores
     * as null.
     */
    override fun onActivityCreated(savedState: Bundle?) {
        super.onActivityCreated(savedState)
        savedState?.run {
            onNameChanged(getString(NAME, ""))
            onDescriptionChanged(getString(DESCRIPTION, ""))
            val typeOfWorkId = getLong(TYPE_OF_WORK_ID, -1L)
            if (typeOfWorkId > 0) {
                onChooseTypeOfWork(typeOfWorkId)
            }
            val estimate = getInt(ESTIMATE, -1)
            if (estimate >= 0) {
                onEstimateChanged(estimate)
            }
            onDeadlineDateChanged(this.getSerializable(DEADLINE) as? LocalDate)
        }
    }

    /**
     * Null ids and estimates are stored as -1, which the restore checks filter out; the deadline
     * is stored as a Serializable LocalDate.
     */
    override fun onSaveInstanceState(savedState: Bundle?) {
        super.onSaveInstanceState(savedState)
        savedState?.putString(NAME, mName)
        savedState?.putString(DESCRIPTION, mDescription)
        savedState?.putLong(TYPE_OF_WORK_ID, mTypeOfWorkId ?: -1L)
        savedState?.putInt(ESTIMATE, mEstimatedTime ?: -1)
        savedState?.putSerializable(DEADLINE, mDeadlineDate)
    }

    /**
     * Needs a task id; the comments section is made visible only in edit mode.
     */
    fun onCommentsClick() {
        Navigation.router.navigateTo("TASK_COMMENTS_ACTIVITY",
                TaskCommentsPresenter.Configurator(mConfigurator.taskId!!, false))
    }

    /**
     * Users without task-management rights get the view title; others get the edit or create title
     * by mode.
     */
    private fun updateTitle(userInfo: UserInfo) {
        userInfo.run {
            if (canManageTasks) {
                viewState.setTitle(if (mConfigurator.isEditing) R.string.edit_task else
                    R.string.create_new_task)
            } else {
                viewState.setTitle(R.string.view_task)
            }
        }
    }

    /**
     * A customer that resolves to null leaves the previous customer id and button title in place.
     */
    internal fun recreateCustomerDisposable(projectFlowable: Flowable<Optional<Project>>) {
        mCustomerDisposable = projectFlowable
                .flatMap(ProjectCustomerFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy {
                    if (it.value != null) {
                        mCustomerId = it.value.id
                        viewState.setCustomersButtonTitle(it.value.name, it.value.archived)
                    }
                }
    }

    /**
     * Needs the task, project and customer ids, and does nothing if any is missing. Inside the
     * innermost run, this is the customer id and id is the task's id. The selector therefore
     * receives customer, project and task ids in that order, and its result arrives through the
     * listener registered just before navigating.
     */
    private fun selectProject(chooseCustomerFirst: Boolean) {
        mTask?.run {
            mProjectId?.run {
                val projectId = this
                mCustomerId?.run {
                    Navigation.router.setResultListener(0, SelectProjectResultListener(this@EditTaskPresenter, mTask!!))
                    Navigation.router.navigateTo("PROJECT_SELECTOR_ACTIVITY",
                            if (chooseCustomerFirst)
                                ProjectSelectorConfigurator.CREATOR
                                        .selectCustomer(this, projectId, id)
                            else
                                ProjectSelectorConfigurator.CREATOR
                                        .selectProject(this, projectId, id))
                }
            }
        }
    }

    /**
     * Edit mode returns the live stored task. The create-mode task is a one-shot snapshot built at
     * call time, so each rebuild of the combined stream picks up values entered since.
     */
    private fun createTaskFlowable(): Flowable<Optional<Task>> {
        return if (mConfigurator.isEditing) {
            TasksModel.task(mConfigurator.taskId!!)
        } else {
            // A new task only exists locally until it is created, so it is built from the entered values
            Flowable.just(Optional(value = Task(0L, EntityStatus.NORMAL, null, null,
                    EditableTaskFields(
                            projectId = mConfigurator.projectId,
                            typeOfWorkId = mTypeOfWorkId ?: 0L,
                            estimatedTime = mEstimatedTime,
                            deadlineDate = mDeadlineDate,
                            description = mDescription ?: "",
                            workflowStatusId = mWorkflowStatusId ?: 0L,
                            name = mName ?: ""),
                    null,
                    isCommentsLoaded = true)))
        }
    }

    /**
     * The error background is set before the class check. Classes are matched exactly, and any
     * error other than the two name errors is rethrown from inside the calling subscriber.
     */
    private fun handleTaskError(error: Throwable) {
        viewState.setNameFieldBackground(R.drawable.background_create_task_name_error_edit_text)
        when (error::class) {
            TaskNameIsEmpty::class -> viewState.showNameError(R.string.task_name_cannot_be_empty)
            TaskWithSuchNameAlreadyExistsException::class -> viewState
                    .showNameError(R.string.task_with_such_name_already_exist)
            else -> throw error
        }
    }

    /**
     * Returns null when project id, name or task is missing, and callers use ?. so their callbacks
     * never run then. The check runs on the IO scheduler and reports on the main thread.
     */
    private fun validate(): Completable? {
        val projectId = mProjectId ?: return null
        val name = mName ?: return null
        val task = mTask ?: return null
        return TasksModel.validateTask(task.id, projectId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * An explicit projectId takes precedence over the task's own project. In create mode both
     * backup comparisons are constant false, and the status is either the chosen one or the
     * default. combineLatest emits only after every source has produced a value; from then on any
     * source change re-runs the subscriber below.
     */
    internal fun recreateTaskAndProjectDisposable(projectId: Long? = null) {
        val taskFlowable = createTaskFlowable()

        val projectIdSameInTaskAndBackupFlowable = if (mConfigurator.isEditing)
            TasksModel.isProjectIdSameInTaskAndBackupFlowable(mConfigurator.taskId!!)
        else Flowable.just(false)

        val workflowStatusSameInTaskAndBackupFlowable = if (mConfigurator.isEditing)
            TasksModel.isWorkflowStatusSameInTaskAndBackupFlowable(mConfigurator.taskId!!)
        else Flowable.just(false)

        // The project is resolved from the explicit id first, then from the task.
        val projectFlowable = taskFlowable.flatMap(TaskProjectFunction(projectId))

        val workflowStatusFlowable = if (mConfigurator.isEditing)
            taskFlowable.flatMap(TaskWorkflowStatusFunction)
        else mWorkflowStatusId?.let { TasksModel.workflowStatusById(it) } ?: TasksModel.defaultWorkflowStatus()

        mTaskAndProjectDisposable?.dispose()
        mTaskAndProjectDisposable = Flowable.combineLatest(taskFlowable,
                projectIdSameInTaskAndBackupFlowable,
                workflowStatusSameInTaskAndBackupFlowable,
                projectFlowable,
                workflowStatusFlowable,
                GeneralSettingsModel.generalSettings,
                commentsCountFlowable,
                ServerInfoModel.serverInfo.subscribeOnIO(),
                ExtendedTaskWithProjectCombiner)
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe {
                    // With no task or project, the screen is marked ACCESS_DENIED and every other
                    // field keeps its previous value.
                    val task = it.task
                    val project = it.project
                    if (task == null || project == null) {
                        mConflict = Conflict.ACCESS_DENIED
                        processConflict()
                        return@subscribe
                    }
                    // The previous conflict and project are captured before mTask is overwritten,
                    // because the hide-flag rules and the project-change check compare against
                    // them.
                    val oldConflict = mTask?.conflict
                    val oldProjectId = mTask?.editableFields?.projectId
                    val projectName = project.name
                    mTask = task
                    mProjectId = project.id
                    mCustomerId = project.customerId
                    mProjectName = projectName
                    mProjectStatus = project.status
                    mWorkflowStatusId = it.status?.id
                    val oldEffectiveConflict = mConflict
                    // Later checks override earlier ones. Example: a deleted task whose project is
                    // UNAVAILABLE ends up ACCESS_DENIED, not TASK_DOES_NOT_EXIST.
                    mConflict = task.conflict
                    if (task.status == EntityStatus.DELETED) {
                        mConflict = Conflict.TASK_DOES_NOT_EXIST
                    }
                    if (project.status == EntityStatus.UNAVAILABLE) {
                        mConflict = Conflict.ACCESS_DENIED
                    }
                    // The hidden banner reappears only when one non-null effective conflict is
                    // replaced by a different non-null one; changes to or from null keep it
                    // hidden.
                    if (mConflict != null && oldEffectiveConflict != null &&
                            mConflict != oldEffectiveConflict) {
                        mHideConflict = false
                    }
                    // The banner also reappears when the stored task reports a new non-null
                    // conflict.
                    if (task.conflict != null && oldConflict != task.conflict) {
                        mHideConflict = false
                    }
                    viewState.setProjectsButtonTitle(projectName , project.archived)
                    // Edit mode refreshes the name on every emission unless the field has focus.
                    // Create mode takes it only while no name has been entered.
                    if (!mNameFieldHasFocus &&
                            (mConfigurator.isEditing || mName == null)) {
                        onNameChanged(task.editableFields.name)
                    }
                    if (!mDescriptionFieldHasFocus &&
                            (mConfigurator.isEditing || mDescription == null)) {
                        viewState.setDescription(task.editableFields.description)
                    }
                    // Same rule for the estimate and deadline, without the focus check.
                    if (mConfigurator.isEditing || mEstimatedTime == null) {
                        mEstimatedTime = task.editableFields.estimatedTime
                        viewState.setEstimate(task.editableFields.estimatedTime)
                    }
                    if (mConfigurator.isEditing || mDeadlineDate == null) {
                        mDeadlineDate = task.editableFields.deadlineDate
                        viewState.setDeadLineDate(task.editableFields.deadlineDate)
                    }
                    // Only locally created tasks can be deleted, and only in edit mode.
                    viewState.setDeleteButtonVisibility(mConfigurator.isEditing && task.isLocalOnly)
                    viewState.setStatusEditingEnabled(it.isWorkflowStatusButtonEnabled)
                    it.status?.run {
                        viewState.setStatus(this)
                    }
                    mTaskCreated = task.isLocalOnly
                    mTaskMoved = it.isMovedToAnotherProject
                    mTaskStatusModified = it.isTaskStatusModified

                    // Runs after all m* fields are updated, because the conflict rules read them.
                    processConflict()

                    // When the task's project changed between emissions, for example after the
                    // project selector, the stream is rebuilt for the new project. This disposes
                    // the current subscription, but the two comment updates below still use this
                    // emission.
                    if (oldProjectId != null && oldProjectId != task.editableFields.projectId) {
                        recreateTaskAndProjectDisposable(task.editableFields.projectId)
                    }

                    viewState.setCommentsCount(it.commentsCount)
                    viewState.setCommentsEnabled(it.isCommentsButtonEnabled)
                }
    }

    /**
     * && binds tighter than ||, so ACCESS_DENIED highlights the project only for created or moved
     * tasks. differentEffectiveConflictAppeared is true when mConflict was substituted, for
     * example with a deleted task. While the conflict is hidden the banner data is null and the
     * highlights keep their previous state. Read-only state and the name background are refreshed
     * in every case.
     */
    private fun processConflict() {
        val taskNameDuplicated = mConflict == Conflict.DUPLICATE_NAME
        val projectArchivedConflict = mConflict == Conflict.PROJECT_ARCHIVED ||
                mConflict == Conflict.PROJECT_DOES_NOT_EXIST ||
                mConflict == Conflict.ACCESS_DENIED && (mTaskCreated == true || mTaskMoved == true)
        val typeOfWorkArchivedConflict = mConflict == Conflict.TYPE_OF_WORK_ARCHIVED ||
                mConflict == Conflict.TYPE_OF_WORK_DOES_NOT_EXIST
        val isWorkflowStatusConflict = mConflict == Conflict.WORKFLOW_STATUS_DOES_NOT_EXIST
        val differentEffectiveConflictAppeared = mConflict != mTask?.conflict
        val conflictData = if (mHideConflict) null else TaskConflictDataGenerator.getTaskConflictData(
                mConflict,
                mTaskCreated ?: true,
                mTaskMoved ?: false,
                mProjectName ?: "",
                differentEffectiveConflictAppeared,
                mTaskStatusModified ?: false,
                mTask?.workflowStatusFromCreationNotSaved ?: false)

        viewState.setConflictData(conflictData, generalSettings)

        if (!mHideConflict) {
            viewState.setTaskNameHighlighted(taskNameDuplicated)
            viewState.setProjectNameHighlighted(projectArchivedConflict)
            viewState.setTypeOfWorkNameHighlighted(typeOfWorkArchivedConflict)
            if (isWorkflowStatusConflict) {
                viewState.setWorkflowStatusNameHighlighted()
            }
        }
        val readOnly = isTaskReadOnly()
        viewState.setReadonly(readOnly, canDeleteTask())
        if (readOnly) {
            viewState.setNameFieldBackground(null)
        } else {
            viewState.setNameFieldBackground(R.drawable.background_create_task_name_edit_text, true)
        }
    }

    /**
     * A user who cannot manage tasks always gets read-only. Otherwise a deleted task, missing
     * rights or a missing task makes it read-only. An archived, denied or unavailable project does
     * so only for a task that is neither locally created nor moved; null flags count as neither.
     * Example: an existing unmoved task in an archived project is read-only, while a locally
     * created one stays editable.
     */
    private fun isTaskReadOnly(): Boolean {
        mUserInfo?.run {
            if (!canManageTasks) {
                return true
            }
        }
        return mTask?.status == EntityStatus.DELETED ||
                mConflict == Conflict.NO_TASK_MANAGEMENT_RIGHT ||
                mConflict == Conflict.TASK_DOES_NOT_EXIST ||
                mTaskCreated == false && mTaskMoved == false &&
                (mConflict == Conflict.PROJECT_ARCHIVED || mConflict == Conflict.ACCESS_DENIED ||
                        mProjectStatus == EntityStatus.UNAVAILABLE)
    }

    /**
     * A locally created task stays deletable even when read-only, including for users without
     * task-management rights.
     */
    private fun canDeleteTask() = !isTaskReadOnly() || mTaskCreated == true

    /**
     * No selector, or one with EDIT_TASK, uses MAIN_CICERONE; any other selector action uses
     * NEW_TASK_CICERONE. The answer depends only on the immutable configurator, so registering,
     * navigating and removing the listener all hit the same router.
     */
    private val ciceroneForDeadline: String
        get() {
            mConfigurator.taskSelectorConfigurator?.run {
                return if (selectAction == TaskSelectorConfigurator.SelectAction.EDIT_TASK) {
                    "MAIN_CICERONE"
                } else {
                    "NEW_TASK_CICERONE"
                }
            }
            return "MAIN_CICERONE"
        }

    /**
     * isEditing is derived solely from taskId. The Parcel constructor must read fields in the
     * order writeToParcel writes them: projectId, taskId, then the selector. writeValue and
     * readValue keep null ids null.
     */
    data class Configurator(val projectId: Long?,
                            val taskId: Long?,
                            val taskSelectorConfigurator: TaskSelectorConfigurator? = null) : Parcelable {

        val isEditing get() = taskId != null

        constructor(parcel: Parcel) : this(
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readParcelable(TaskSelectorConfigurator::class.java.classLoader))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(projectId)
            parcel.writeValue(taskId)
            parcel.writeParcelable(taskSelectorConfigurator, flags)
        }

        override fun describeContents(): Int = 0

        /**
         * editTask carries no project id, while createTask and selectNewTask carry no task id and
         * therefore open in create mode.
         */
        companion object CREATOR : Parcelable.Creator<Configurator> {
            fun editTask(taskId: Long) = Configurator(projectId = null, taskId = taskId)

            fun createTask(projectId: Long) = Configurator(projectId = projectId, taskId = null)

            fun selectNewTask(projectId: Long, taskSelectorConfigurator: TaskSelectorConfigurator) = Configurator(projectId = projectId,
                    taskId = null,
                    taskSelectorConfigurator = taskSelectorConfigurator)

            override fun createFromParcel(parcel: Parcel): Configurator = Configurator(parcel)

            override fun newArray(size: Int): Array<Configurator?> = arrayOfNulls(size)
        }
    }

    /**
     * One combined emission built by ExtendedTaskWithProjectCombiner. A null task or project
     * triggers the ACCESS_DENIED branch of the subscriber.
     */
    data class ExtendedTaskWithProject(val task: Task?,
                                       val isMovedToAnotherProject: Boolean,
                                       val isTaskStatusModified: Boolean,
                                       val project: Project?,
                                       val status: EditTaskView.WorkflowStatusViewEntity?,
                                       val commentsCount: Int,
                                       val isCommentsButtonEnabled: Boolean,
                                       val isWorkflowStatusButtonEnabled: Boolean)

    /**
     * Bundle keys shared by onSaveInstanceState and onActivityCreated.
     */
    companion object {
        const val NAME = "NAME"
        const val DESCRIPTION = "DESCRIPTION"
        const val TYPE_OF_WORK_ID = "TYPE_OF_WORK_ID"
        const val ESTIMATE = "ESTIMATE"
        const val DEADLINE = "DEADLINE"
    }
}
