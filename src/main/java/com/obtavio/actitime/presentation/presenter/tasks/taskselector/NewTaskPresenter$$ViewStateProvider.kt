/*
 * Hands the MVP library a new NewTaskContainerView$$State on each request; that state keeps view
 * commands for replay when a view attaches again.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.presentation.view.tasks.taskselector.`NewTaskContainerView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `NewTaskPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NewTaskContainerView$$State`()
    }
}
