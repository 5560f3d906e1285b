/*
 * Supplies a new TipsView$$State whenever Moxy asks for a view state, so commands from
 * TipsPresenter reach its view through it.
 */
package com.obtavio.actitime.presentation.presenter.tips

import com.obtavio.actitime.presentation.view.tips.`TipsView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TipsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TipsView$$State`()
}
