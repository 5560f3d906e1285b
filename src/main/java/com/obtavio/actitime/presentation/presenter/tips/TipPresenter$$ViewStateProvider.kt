/*
 * Supplies a new TipView$$State whenever Moxy asks for a view state, so commands from TipPresenter
 * reach its view through it.
 */
package com.obtavio.actitime.presentation.presenter.tips

import com.obtavio.actitime.presentation.view.tips.`TipView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TipPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TipView$$State`()
}
