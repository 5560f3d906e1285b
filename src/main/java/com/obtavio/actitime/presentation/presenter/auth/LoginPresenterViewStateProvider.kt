package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.presentation.view.auth.`LoginView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Supplies a fresh LoginView$$State, which records view commands and replays them to a
 * reattached view.
 */
open class `LoginPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `LoginView$$State`()
}
