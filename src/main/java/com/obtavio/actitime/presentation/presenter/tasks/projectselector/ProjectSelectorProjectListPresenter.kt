/*
 * Loads one customer's projects for a picker screen and returns the picked project through the
 * router. onCreate starts two subscriptions that work on an IO thread and deliver on the main
 * thread. The first marks the edited task's current project as selected. The second re-queries the
 * customer's projects whenever server info emits and pushes the list and the empty-label state to
 * the view. Both live until onDestroy, and a click ends the first one before exiting with the
 * project id.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.CompletionPeriodUtil
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.tasks.projectselector.ProjectSelectorProjectListView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

@InjectViewState
class ProjectSelectorProjectListPresenter : GeneralSettingsPresenter<ProjectSelectorProjectListView>() {
    private var mProjectListItemsDisposable: Disposable? = null
    private var mTaskDisposable: Disposable? = null

    init {
        // The empty label stays hidden until the first project list says whether it is needed.
        viewState.setNoProjectsLabelVisibility(false)
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.updateNoProjectsLabel()
    }

    fun onCreate(configurator: ProjectSelectorConfigurator) {
        // onCreate may run more than once; the project-list disposable, set on the first call,
        // keeps later calls from subscribing twice.
        if (mProjectListItemsDisposable == null) {
            // Without a task id nothing is preselected, and only the project list is loaded.
            configurator.taskId?.let { taskId ->
                mTaskDisposable = TasksModel.task(taskId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy (
                                onNext  = {
                                    it.value?.editableFields?.projectId?.let { projectId ->
                                        viewState.setSelectedProject(projectId)
                                        return@let
                                    }
                                    return@subscribeBy
                                }
                        )
            }
            // switchMap drops the previous project query when server info emits again, because the
            // minimum completion date depends on whether the server supports modifying workflow
            // status.
            mProjectListItemsDisposable = ServerInfoModel.serverInfo
                    .switchMap { info ->
                        return@switchMap TasksModel.projectListItemsByCustomer(configurator.customerId,
                                CompletionPeriodUtil.getMinCompletionDate(
                                        SettingsStore.tasksCompletionPeriod,
                                        info.supportsModifyWorkflowStatus
                                )
                        )
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onNext  = {
                                viewState.setProjects(it)
                                viewState.setNoProjectsLabelVisibility(it.isEmpty())
                                return@subscribeBy
                            }
                    )
        }
    }

    override fun onDestroy() {
        mTaskDisposable?.dispose()
        mProjectListItemsDisposable?.dispose()
        super.onDestroy()
    }

    fun onProjectClick(projectListItem: ProjectListItem) {
        // Disposed before selecting so that a task emission arriving after the click cannot
        // overwrite the user's choice with the task's stored project.
        mTaskDisposable?.dispose()
        viewState.setSelectedProject(projectListItem.id)
        // Result code 0 carries the chosen project id back to the screen that opened the picker.
        Navigation.router.exitWithResult(0, projectListItem.id)
    }
}
