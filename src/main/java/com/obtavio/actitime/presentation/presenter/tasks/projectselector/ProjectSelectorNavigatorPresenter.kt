/*
 * Hosts the project selector and switches its inner list between customers and projects through
 * the router. onCreate stores the task, project and customer ids and opens the first list chosen
 * by the configurator type. The two onNavigateTo methods set the title and the two toggle buttons
 * to match the list now shown; the project-list one also loads the customer's name for the
 * customers button, replacing any earlier load, and falls back to the customer list if that
 * customer does not exist. The customers button reopens the customer list with the stored ids.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.tasks.projectselector.ProjectSelectorNavigatorView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

@InjectViewState
class ProjectSelectorNavigatorPresenter : GeneralSettingsPresenter<ProjectSelectorNavigatorView>() {
    private var mTaskId: Long? = null
    private var mProjectId: Long? = null
    private var mCustomerId: Long? = null
    private var mCustomerDisposable: Disposable? = null

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.updateProjectsButtonTitle()
    }

    fun onCreate(configurator: ProjectSelectorConfigurator) {
        // Runs only while either id is still unset, so a repeated call does not reset the root
        // screen; if the configurator leaves one of them null, every call navigates again.
        if (mProjectId == null || mCustomerId == null) {
            mTaskId = configurator.taskId
            mProjectId = configurator.projectId
            mCustomerId = configurator.customerId
            // Example: type 0 opens the project list with the configurator as given; 1 or any
            // other value opens the customer list.
            when (configurator.type) {
                0 -> {
                    Navigation.router.newRootScreen(
                        "PROJECT_SELECTOR_PROJECT_LIST_FRAGMENT", configurator
                    )
                }
                else -> {
                    Navigation.router.newRootScreen(
                        "PROJECT_SELECTOR_CUSTOMER_LIST_FRAGMENT", configurator
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCustomerDisposable?.dispose()
    }

    fun onNavigateToCustomerListFragment() {
        viewState.setListTitle(R.string.select_customer_to_move_task_to)
        viewState.setCustomersButtonSelected(true)
        // Disabled while the customer list is shown; onNavigateToProjectListFragment enables it
        // again.
        viewState.setCustomersButtonEnabled(false)
        viewState.setProjectsButtonSelected(false)
        viewState.setCustomersButtonTitle("#Customer")
    }

    fun onNavigateToProjectListFragment(customerId: Long) {
        viewState.setListTitle(R.string.select_project_to_move_task_to)
        viewState.setCustomersButtonSelected(false)
        viewState.setCustomersButtonEnabled(true)
        viewState.setProjectsButtonSelected(true)
        // Cancels a lookup for a previously shown customer so its late result cannot overwrite the
        // button title.
        mCustomerDisposable?.dispose()
        mCustomerDisposable = TasksModel.customerById(customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy { optCustomer ->
                if (optCustomer.value == null) {
                    // An unknown customer gets an alert that cannot be dismissed by cancel; its OK
                    // button goes back to the customer list through onCustomersButtonClick.
                    viewState.showAlert(
                        messageRes = R.string.no_such_customer_error,
                        onOkListener = { onCustomersButtonClick() },
                        cancelable = false,
                        generalSettings = generalSettings
                    )
                } else {
                    viewState.setCustomersButtonTitle(optCustomer.value!!.name)
                }
            }
    }

    fun onCustomersButtonClick() {
        // Does nothing until onCreate has stored both ids, since the customer list configurator
        // needs them.
        if (mCustomerId != null && mProjectId != null) {
            Navigation.router.newRootScreen(
                "PROJECT_SELECTOR_CUSTOMER_LIST_FRAGMENT",
                ProjectSelectorConfigurator.CREATOR.selectCustomer(mCustomerId!!, mProjectId!!, mTaskId)
            )
        }
    }

    fun onBackPressed() {
        Navigation.router.exit()
    }
}
