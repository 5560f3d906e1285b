/*
 * Supplies the view state for ResetPasswordPresenter: each getViewState call builds a new
 * ResetPasswordView$$State, typed as MvpViewState of any MvpView.
 */
package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.presentation.view.auth.`ResetPasswordView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `ResetPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ResetPasswordView$$State`()
}
