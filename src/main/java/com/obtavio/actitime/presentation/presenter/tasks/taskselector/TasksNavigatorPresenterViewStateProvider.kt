package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.presentation.view.tasks.taskselector.`AllTasksView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Gives each TasksNavigatorPresenter a fresh AllTasksView$$State that replays commands to
 * attached views.
 */
open class `TasksNavigatorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AllTasksView$$State`()
}
