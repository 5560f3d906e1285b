/*
 * Drives the customer list of the project selector. onCreate subscribes once to the customer list
 * stream and, when a task id is given, to a lookup that preselects the customer owning the task's
 * current project. Both subscriptions are kept in fields and disposed in onDestroy. A customer
 * click cancels any pending preselection, marks the clicked customer and replaces the navigation
 * root with the project list, passing on the stored project and task ids, so onCreate must have
 * run before any click.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.tasks.projectselector.ProjectSelectorCustomerListView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

@InjectViewState
class ProjectSelectorCustomerListPresenter : GeneralSettingsPresenter<ProjectSelectorCustomerListView>() {
    private var mTaskId: Long? = null
    private var mProjectId: Long? = null
    private var mCustomerListItemsDisposable: Disposable? = null
    private var mTaskDisposable: Disposable? = null

    /**
     * Kept hidden until the first emission of the customer list shows whether it is empty.
     */
    init {
        viewState.setNoCustomersLabelVisibility(false)
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.updateNoCustomersLabel()
    }

    fun onCreate(configurator: ProjectSelectorConfigurator) {
        // A null disposable marks the first call; repeated calls keep the existing subscriptions
        // and the ids already stored.
        if (mCustomerListItemsDisposable == null) {
            mTaskId = configurator.taskId
            mProjectId = configurator.projectId
            mCustomerListItemsDisposable = TasksModel.customerListItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { t ->
                        viewState.setCustomers(t)
                        // An empty list shows the no-customers label; a later non-empty emission
                        // hides it again.
                        viewState.setNoCustomersLabelVisibility(t.isEmpty())
                    }
            if (configurator.taskId != null) {
                // Preselect the customer owning the task's current project
                mTaskDisposable = TasksModel.task(configurator.taskId!!)
                        .flatMap { optTask ->
                            optTask.value?.editableFields?.projectId?.let { projectId ->
                                TasksModel.projectById(projectId)
                            } ?: Flowable.empty()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy { optProject ->
                            optProject.value?.customerId?.let { customerId ->
                                viewState.setSelectedCustomer(customerId)
                            }
                        }
            }
        }
    }

    override fun onDestroy() {
        mCustomerListItemsDisposable?.dispose()
        mTaskDisposable?.dispose()
        super.onDestroy()
    }

    fun onCustomerClick(customerListItem: CustomerListItem) {
        // Stops a late preselection result from overriding the customer the user has just picked.
        mTaskDisposable?.dispose()
        viewState.setSelectedCustomer(customerListItem.id)
        // mProjectId!! throws if onCreate never ran or its configurator carried no project id.
        Navigation.router.newRootScreen("PROJECT_SELECTOR_PROJECT_LIST_FRAGMENT",
                ProjectSelectorConfigurator.CREATOR.selectProject(customerListItem.id, mProjectId!!, mTaskId))
    }
}
