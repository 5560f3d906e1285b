/*
 * Gives Moxy the view state for TaskSelectorPresenter, creating a new
 * TaskSelectorNavigatorView$$State on each call.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.presentation.view.tasks.taskselector.`TaskSelectorNavigatorView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TaskSelectorPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TaskSelectorNavigatorView$$State`()
    }
}
