/*
 * Drives a three-level picker in which the user goes from customers to projects to tasks and then
 * acts on the chosen task. Each level switch disposes the previous list, customer and project
 * subscriptions, sets currentList, subscribes to a new list stream and updates the level buttons,
 * title and empty label on the view. The selected customer and project ids are shared state
 * between the handlers, so going back to the project level needs a customer chosen first. Task
 * rows are rebuilt from the task stream combined with general settings. A result listener with
 * code 4 stores the id of a newly created task, and the presenter scrolls to that task once it
 * appears in the list.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import android.os.Parcel
import android.os.Parcelable

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.TaskListItem
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.CompletionPeriodUtil
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.StatusUtils
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.AllTasksView
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.InjectViewState

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import ru.terrakok.cicerone.result.ResultListener

/**
 * The configurator is fixed for the presenter's lifetime. It decides the title, whether picking a
 * project opens task creation, which task is highlighted and whether completed items are filtered
 * out.
 */
@InjectViewState
class TasksNavigatorPresenter(
        private val configurator: Configurator
) : GeneralSettingsPresenter<AllTasksView>() {
    /**
     * Marks which level the list is showing. It picks the empty-list label and gates the add-task
     * button.
     */
    private enum class ListType { CUSTOMERS, PROJECTS, TASKS }

    /**
     * When isNew is true, a project click opens the new-task editor instead of the project's task
     * list.
     */
    data class Configurator(
            val taskSelectorConfigurator: TaskSelectorConfigurator,
            val isNew: Boolean = false
    ) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them: the nested configurator
         * first, then the flag, where 1 means true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable<TaskSelectorConfigurator>(TaskSelectorConfigurator::class.java.classLoader),
                parcel.readInt() == 1
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(taskSelectorConfigurator, flags)
            // The flag is stored as 1 or 0 and is read back by comparing it with 1.
            parcel.writeInt(if (isNew) 1 else 0)
        }

        override fun describeContents() = 0

        /**
         * The creator lets Android rebuild a Configurator from a Parcel. newArray returns an array
         * of nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<Configurator> {
            override fun createFromParcel(parcel: Parcel) = Configurator(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Configurator>(size)
        }
    }

    /**
     * Only the init block and the click handlers below change this value, and each of them sets it
     * before subscribing to the matching list.
     */
    private var currentList = ListType.CUSTOMERS

    /**
     * Each handler disposes these before reassigning them, so every slot holds at most one live
     * subscription.
     */
    private var taskDataDisposable: Disposable? = null
    private var listDisposable: Disposable? = null
    private var userInfoDisposable: Disposable? = null
    private var scrollDisposable: Disposable? = null
    private var customerDisposable: Disposable? = null
    private var projectDisposable: Disposable? = null

    /**
     * Set by a customer click or by the RETURN_TASK_ID path in init, and cleared by
     * onCustomersButtonClick. onProjectsButtonClick dereferences it with !!, so it must be set by
     * then.
     */
    private var selectedCustomerId: Long? = null
    private var selectedProjectId: Long? = null
    /**
     * A pending scroll target. It stays set until tryScrollToNewTask finds the task in the list.
     */
    private var newTaskId: Long? = null
    /**
     * The last task rows sent to the view. tryScrollToNewTask searches this list for the new task.
     */
    private var taskList: List<AllTasksView.TaskItemViewEntity>? = null

    /**
     * With a preselected task, the presenter observes that task and opens the level that fits it;
     * without one, it shows customers at once. The stream can emit more than once. The
     * listDisposable null check means that, for actions other than RETURN_TASK_ID, the customers
     * list is opened only if no list exists yet, so a later emission does not undo the user's
     * navigation.
     */
    init {
        configurator.taskSelectorConfigurator.selectedTaskId?.let {
            taskDataDisposable = TasksModel.taskData(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        viewState.setCurrentCustomerId(it.customer?.id)
                        viewState.setCurrentProjectId(it.project?.id)
                        if (it.customer != null && it.project != null) {
                            // Only the RETURN_TASK_ID action jumps straight to the task's project.
                            // Other actions just mark the current customer and project and show
                            // the customers list if no list has been opened yet.
                            if (configurator.taskSelectorConfigurator.selectAction == TaskSelectorConfigurator.SelectAction
                                    .RETURN_TASK_ID
                            ) {
                                viewState.setCustomersButtonTitle(it.customer.name, it.customer.archived)
                                viewState.setCustomersButtonEnabled(true)
                                viewState.setCustomersButtonSelected(false)
                                // The customer id must be stored before the project is opened, so
                                // that the projects button and the missing-project alert can go
                                // back to this customer's projects.
                                selectedCustomerId = it.customer.id
                                onProjectItemClick(it.project.id, it.project.name, it.project.archived)
                            } else if (listDisposable == null) {
                                onCustomersButtonClick()
                            }
                        } else {
                            onCustomersButtonClick()
                        }
                    })
        } ?: onCustomersButtonClick()
        // The tasks button starts disabled and shows the generic level title.
        viewState.setTasksButtonEnabled(false)
        viewState.setTasksButtonTitle(LevelsUtil.formatString(generalSettings, "#Task"))
        // Applies the current settings once right away, so the title and the empty label appear
        // before any settings change.
        onGeneralSettingsChanged(generalSettings)
        // Remember the id of a newly created task and scroll to it once it shows up in the list
        Navigation.router.setResultListener(4, ResultListener {
            // The cast throws if a result with code 4 is not a Long. If the task list has not
            // loaded yet, the scroll is retried on each task list emission.
            newTaskId = it as Long
            tryScrollToNewTask(it)
        })
    }

    /**
     * Runs again on every settings change. The empty label follows currentList. The title is
     * create_new_task when isNew is set, tasks for EDIT_TASK, and select_task for every other
     * action.
     */
    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.setNoItemsLabel(when (currentList) {
            ListType.CUSTOMERS -> R.string.no_customers
            ListType.PROJECTS -> R.string.no_projects_in_customer
            ListType.TASKS -> R.string.no_tasks_in_project
        }, generalSettings)
        viewState.setTitle(if (configurator.isNew) R.string.create_new_task
        else when (configurator.taskSelectorConfigurator.selectAction) {
            TaskSelectorConfigurator.SelectAction.EDIT_TASK -> R.string.tasks
            else -> R.string.select_task
        }, generalSettings)
    }

    override fun onDestroy() {
        taskDataDisposable?.dispose()
        listDisposable?.dispose()
        userInfoDisposable?.dispose()
        scrollDisposable?.dispose()
        customerDisposable?.dispose()
        projectDisposable?.dispose()
        // Removing listener 4 keeps the router from delivering a result to this presenter after it
        // is destroyed.
        Navigation.router.removeResultListener(4)
        super.onDestroy()
    }

    /**
     * Moves from the customers level to that customer's projects.
     */
    fun onCustomerItemClick(customerId: Long, customerName: String, customerArchived: Boolean) {
        customerDisposable?.dispose()
        projectDisposable?.dispose()
        listDisposable?.dispose()
        selectedCustomerId = customerId
        currentList = ListType.PROJECTS
        listDisposable = subscribeOnProjects(customerId)
        // This watches the customer itself, so a customer deleted while its projects are shown
        // raises an alert.
        customerDisposable = subscribeOnCustomer(customerId)
        viewState.run {
            setCustomersButtonTitle(customerName, customerArchived)
            setCustomersButtonEnabled(true)
            setCustomersButtonSelected(false)
            setProjectsButtonSelected(true)
            setListTitle("#project", generalSettings)
            setNoItemsLabel(R.string.no_projects_in_customer, generalSettings)
        }
    }

    fun onProjectItemClick(projectId: Long, projectName: String, projectArchived: Boolean) {
        // In new-task mode, the presenter only navigates in the nested NEW_TASK_CICERONE router
        // and keeps its list state unchanged.
        if (configurator.isNew) {
            Navigation.getRouter("NEW_TASK_CICERONE").navigateTo("EDIT_TASK_FRAGMENT",
                    EditTaskPresenter.Configurator.CREATOR.selectNewTask(projectId,
                            configurator.taskSelectorConfigurator
                    )
            )
        } else {
            customerDisposable?.dispose()
            projectDisposable?.dispose()
            listDisposable?.dispose()
            selectedProjectId = projectId
            currentList = ListType.TASKS
            listDisposable = subscribeOnTasks(projectId)
            projectDisposable = subscribeOnProject(projectId)
            viewState.run {
                setProjectsButtonTitle(projectName, projectArchived)
                setProjectsButtonEnabled(true)
                setProjectsButtonSelected(false)
                setTasksButtonSelected(true)
                setListTitle("#task", generalSettings)
                setNoItemsLabel(R.string.no_tasks_in_project, generalSettings)
            }
            userInfoDisposable?.dispose()
            // No level switch disposes this stream, so each emission checks currentList as well as
            // the permission. This way a late emission after going back to projects or customers
            // does not show the add button.
            userInfoDisposable = UserInfoModel.userInfo
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        viewState.setAddTaskFabVisible(it.canManageTasks && currentList == ListType.TASKS)
                    })
        }
    }

    /**
     * The third argument is true only when the task already exists, the action is not EDIT_TASK,
     * and the task is not the one already selected. For example, an existing task with id 7 under
     * RETURN_TASK_ID, with task 3 selected, gives true. The same task gives false under EDIT_TASK.
     */
    fun onTaskItemClick(task: AllTasksView.TaskItemViewEntity) {
        TaskClickHandler().handle(task.id, configurator.taskSelectorConfigurator,
                task.alreadyExists && configurator.taskSelectorConfigurator
                    .selectAction != TaskSelectorConfigurator.SelectAction.EDIT_TASK &&
                        task.id != configurator.taskSelectorConfigurator.selectedTaskId,
                { viewState }, generalSettings
        )
    }

    fun onTaskCommentsClick(taskItemViewEntity: AllTasksView.TaskItemViewEntity) {
        Navigation.router.navigateTo("TASK_COMMENTS_ACTIVITY",
                TaskCommentsPresenter.Configurator(taskItemViewEntity.id, false)
        )
    }

    /**
     * Returns to the project list of the current customer and clears the chosen project. It throws
     * if no customer has been chosen.
     */
    fun onProjectsButtonClick() {
        customerDisposable?.dispose()
        projectDisposable?.dispose()
        listDisposable?.dispose()
        selectedProjectId = null
        currentList = ListType.PROJECTS
        listDisposable = subscribeOnProjects(selectedCustomerId!!)
        customerDisposable = subscribeOnCustomer(selectedCustomerId!!)
        viewState.run {
            setProjectsButtonTitle(LevelsUtil.formatString(generalSettings, "#Project"), false)
            setProjectsButtonEnabled(false)
            setProjectsButtonSelected(true)
            setTasksButtonSelected(false)
            setListTitle("#project", generalSettings)
            setAddTaskFabVisible(false)
            setNoItemsLabel(R.string.no_projects_in_customer, generalSettings)
        }
    }

    /**
     * Resets both selections and every button to its generic title, then reloads the customers.
     */
    fun onCustomersButtonClick() {
        customerDisposable?.dispose()
        projectDisposable?.dispose()
        listDisposable?.dispose()
        selectedCustomerId = null
        selectedProjectId = null
        currentList = ListType.CUSTOMERS
        listDisposable = subscribeOnCustomers()
        viewState.run {
            setCustomersButtonTitle(LevelsUtil.formatString(generalSettings, "#Customer"), false)
            setProjectsButtonTitle(LevelsUtil.formatString(generalSettings, "#Project"), false)
            setTasksButtonTitle(LevelsUtil.formatString(generalSettings, "#Task"))
            setTasksButtonSelected(false)
            setProjectsButtonSelected(false)
            setCustomersButtonSelected(true)
            setProjectsButtonEnabled(false)
            setCustomersButtonEnabled(false)
            setListTitle("#customer", generalSettings)
            setAddTaskFabVisible(false)
            setNoItemsLabel(R.string.no_customers, generalSettings)
        }
    }

    fun onSearchTasksClick() {
        Navigation.router.navigateTo("SEARCH_TASKS_ACTIVITY",
                configurator.taskSelectorConfigurator)
    }

    /**
     * Does nothing until a project has been opened.
     */
    fun onAddTaskFabClick() {
        selectedProjectId?.let {
            Navigation.router.navigateTo("EDIT_TASK_ACTIVITY",
                    EditTaskPresenter.Configurator.CREATOR.createTask(it)
            )
        }
    }

    /**
     * The minimum completion date comes from the stored period, the server's workflow-status
     * support and whether completed tasks are hidden. flatMap restarts the query on each server
     * info emission.
     */
    private fun getProjectListItemsByCustomerFlowable(customerId: Long) =
            ServerInfoModel.serverInfo.flatMap { serverInfo ->
                TasksModel.projectListItemsByCustomer(customerId, CompletionPeriodUtil.getMinCompletionDate(
                        SettingsStore.tasksCompletionPeriod,
                        serverInfo.supportsModifyWorkflowStatus,
                        !configurator.taskSelectorConfigurator.showCompletedTasks
                ))
            }

    private fun getTaskListItemsByProjectFlowable(projectId: Long) =
            ServerInfoModel.serverInfo.flatMap { serverInfo ->
                TasksModel.taskListItemsByProject(projectId, configurator.taskSelectorConfigurator.date,
                        CompletionPeriodUtil.getMinCompletionDate(
                                SettingsStore.tasksCompletionPeriod,
                                serverInfo.supportsModifyWorkflowStatus,
                                !configurator.taskSelectorConfigurator.showCompletedTasks
                        ))
            }

    private fun subscribeOnCustomers() =
            TasksModel.customerListItems()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        viewState.setCustomers(it)
                    })

    private fun subscribeOnProjects(customerId: Long) =
            getProjectListItemsByCustomerFlowable(customerId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        viewState.setProjects(it)
                    })

    /**
     * combineLatest emits only after both streams have emitted once. After that, it rebuilds all
     * rows whenever either the tasks or the settings change.
     */
    private fun subscribeOnTasks(projectId: Long) =
            Flowable.combineLatest(
                    getTaskListItemsByProjectFlowable(projectId), GeneralSettingsModel.generalSettings,
                    BiFunction { it: List<TaskListItem>, settings: GeneralSettings ->
                        it.map {
                            AllTasksView.TaskItemViewEntity(
                                    it.id,
                                    it.name,
                                    if (it.hasConflict) R.drawable.ic_error else if (it.isSyncing) R.drawable.ic_sync  else null,
                                    it.alreadyExists,
                                    if (configurator.taskSelectorConfigurator.selectedTaskId != it.id) R.drawable.background_level_item else R.drawable.background_selected_level_item,
                                    if (configurator.taskSelectorConfigurator.selectedTaskId != it.id) StatusUtils.getStatusIcon(it.workflowStatusIconTuple) else R.drawable.ic_check,
                                    if (configurator.taskSelectorConfigurator.selectedTaskId != it.id) StatusUtils.getStatusIconColor(it.workflowStatusIconTuple, settings) else 0,
                                    ColorUtils.getColor(if (it.alreadyExists) R.color.colorDisable else R.color.colorSimpleBlackText),
                                    it.commentsCount
                            )
                        }
                    })
                    .subscribeOnIO().observeOnMainThread()
                    .subscribeBy(onNext = {
                        taskList = it
                        viewState.setTasks(it)
                        newTaskId?.let { newTaskId ->
                            tryScrollToNewTask(newTaskId)
                        }
                    })

    /**
     * If the customer is gone, a non-cancelable alert is shown, and pressing OK returns to the
     * customers list.
     */
    private fun subscribeOnCustomer(customerId: Long) =
            TasksModel.customerById(customerId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        if (it.value == null) {
                            viewState.apply {
                                showAlert(R.string.no_such_customer_error, onOkListener = { onCustomersButtonClick() },
                                        cancelable = false, generalSettings = generalSettings)
                            }
                        }
                    })

    /**
     * If the project is gone, pressing OK returns to the projects of the current customer.
     */
    private fun subscribeOnProject(projectId: Long) =
            TasksModel.projectById(projectId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        if (it.value == null) {
                            viewState.apply {
                                showAlert(R.string.no_such_project_error, onOkListener = { onProjectsButtonClick() },
                                        cancelable = false, generalSettings = generalSettings)
                            }
                        }
                    })

    /**
     * Any earlier search is dropped first, and nothing is searched before a task list exists.
     * indexOfFirst returns -1 when the task is missing. In that case newTaskId stays set, and the
     * next list emission retries the scroll.
     */
    private fun tryScrollToNewTask(newTaskId: Long) {
        scrollDisposable?.dispose()
        taskList?.let { list ->
            scrollDisposable = Single.create<Int> {
                it.onSuccess(list.indexOfFirst { it.id == newTaskId })
            }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = {
                        if (it >= 0) {
                            viewState.scrollToPosition(it)
                            // Clearing the id stops later list emissions from scrolling to it
                            // again.
                            this.newTaskId = null
                        }
                    })
        }
    }
}
