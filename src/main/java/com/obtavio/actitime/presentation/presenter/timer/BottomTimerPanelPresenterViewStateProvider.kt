package com.obtavio.actitime.presentation.presenter.timer

import com.obtavio.actitime.presentation.view.timer.`BottomTimerPanelView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Gives each BottomTimerPanelPresenter a fresh BottomTimerPanelView$$State that replays commands
 * to attached views.
 */
open class `BottomTimerPanelPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `BottomTimerPanelView$$State`()
}
