/*
 * Supplies the view state for AccountSettingsPresenter: each getViewState call returns a new
 * `AccountSettingsView$$State` instance, typed as MvpViewState.
 */
package com.obtavio.actitime.presentation.presenter.settings

import com.obtavio.actitime.presentation.view.settings.`AccountSettingsView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AccountSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AccountSettingsView$$State`()
}
