/*
 * Supplies the view state for this presenter: every getViewState call returns a new
 * `AuthNavigatorView$$State`.
 */
package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.presentation.view.auth.`AuthNavigatorView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthNavigatorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AuthNavigatorView$$State`()
}
