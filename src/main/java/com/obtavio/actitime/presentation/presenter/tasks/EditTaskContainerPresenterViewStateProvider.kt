/*
 * Gives Moxy a fresh EditTaskContainerView$$State, which records the commands sent to the view and
 * replays them on reattach.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.presentation.view.tasks.`EditTaskContainerView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `EditTaskContainerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `EditTaskContainerView$$State`()
}
