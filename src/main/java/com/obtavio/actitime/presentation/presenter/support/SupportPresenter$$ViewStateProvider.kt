/*
 * Supplies the support screen's view state: each call to getViewState builds a new
 * `SupportView$$State` and returns it as an MvpViewState.
 */
package com.obtavio.actitime.presentation.presenter.support

import com.obtavio.actitime.presentation.view.support.`SupportView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `SupportPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SupportView$$State`()
    }
}
