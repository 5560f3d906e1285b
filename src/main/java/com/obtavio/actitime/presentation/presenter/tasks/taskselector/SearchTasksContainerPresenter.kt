/*
 * Hosts the task search screen: when the activity starts fresh, without a saved bundle, it
 * installs the search fragment as the root screen and passes the shared configurator along.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import android.os.Bundle
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.SearchTaskContainerView
import com.arellomobile.mvp.InjectViewState

@InjectViewState
class SearchTasksContainerPresenter(
    private val taskSelectorConfigurator: TaskSelectorConfigurator
) : BasePresenter<SearchTaskContainerView>() {

    override fun onActivityCreated(bundle: Bundle?) {
        // A non-null bundle means the activity is being restored, so the root screen is not
        // replaced here.
        if (bundle == null) {
            Navigation.router.newRootScreen("SEARCH_TASKS_FRAGMENT",
                taskSelectorConfigurator)
        }
    }
}
