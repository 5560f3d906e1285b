package com.obtavio.actitime.presentation.presenter

import com.obtavio.actitime.presentation.view.`MainView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Supplies a fresh MainView$$State, which records view commands and replays them to a
 * reattached view.
 */
open class `MainPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MainView$$State`()
}
