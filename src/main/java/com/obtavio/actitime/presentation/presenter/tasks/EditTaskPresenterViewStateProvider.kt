/*
 * Supplies the Moxy view state for EditTaskPresenter, creating a new `EditTaskView$$State` on
 * every call.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.presentation.view.tasks.`EditTaskView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EditTaskPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> {
        return `EditTaskView$$State`()
    }
}
