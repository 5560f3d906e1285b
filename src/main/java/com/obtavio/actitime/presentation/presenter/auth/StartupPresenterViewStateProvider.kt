/*
 * Supplies the view state for StartupPresenter: each getViewState call builds a new
 * StartupView$$State, typed as MvpViewState of any MvpView.
 */
package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.presentation.view.auth.`StartupView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `StartupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `StartupView$$State`()
}
