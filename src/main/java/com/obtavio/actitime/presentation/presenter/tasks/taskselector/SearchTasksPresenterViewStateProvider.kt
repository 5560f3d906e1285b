/*
 * Supplies the search presenter's view state: each getViewState call returns a fresh
 * SearchTasksView$$State instance for the view.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.presentation.view.tasks.taskselector.`SearchTasksView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `SearchTasksPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SearchTasksView$$State`()
}
