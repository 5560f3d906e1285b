/*
 * Hands the MVP library a new RecentTaskListView$$State on each request; that state keeps view
 * commands for replay when a view attaches again.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.presentation.view.tasks.taskselector.`RecentTaskListView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `RecentTaskListPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RecentTaskListView$$State`()
    }
}
