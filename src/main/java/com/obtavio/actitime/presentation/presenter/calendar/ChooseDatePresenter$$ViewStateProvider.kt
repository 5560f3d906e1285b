/*
 * Supplies the MVP framework with a new ChooseDateView$$State whenever it asks for the view state
 * of ChooseDatePresenter.
 */
package com.obtavio.actitime.presentation.presenter.calendar

import com.obtavio.actitime.presentation.view.calendar.`ChooseDateView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ChooseDatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ChooseDateView$$State`()
}
