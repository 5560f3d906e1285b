/*
 * On first creation, the new-task container puts the task selector at the root of its own named
 * router, passing the selector configuration and a true flag.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import android.os.Bundle
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.NewTaskContainerView
import com.arellomobile.mvp.InjectViewState

@InjectViewState
class NewTaskPresenter(private val configurator: TaskSelectorConfigurator)
    : BasePresenter<NewTaskContainerView>() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // A non-null bundle means the screen is being restored, so skipping here keeps the
        // restored back stack from being replaced by a fresh root.
        if (savedInstanceState == null) {
            Navigation.getRouter("NEW_TASK_CICERONE")
                    .newRootScreen(
                            "TASKS_SELECTOR_FRAGMENT",
                            TasksNavigatorPresenter.Configurator(configurator, true)
                    )
        }
    }
}
