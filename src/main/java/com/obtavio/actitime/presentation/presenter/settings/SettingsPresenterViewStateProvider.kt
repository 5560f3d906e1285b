/*
 * Supplies SettingsView$$State as the view state object that SettingsPresenter's views are bound
 * through.
 */
package com.obtavio.actitime.presentation.presenter.settings

import com.obtavio.actitime.presentation.view.settings.`SettingsView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `SettingsPresenter$$ViewStateProvider`  : ViewStateProvider(){
    /**
     * Returns a new state instance on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `SettingsView$$State`()
}
