/*
 * Supplies the MVP framework with a new SetDeadlineView$$State whenever it asks for the view state
 * of SetDeadlinePresenter.
 */
package com.obtavio.actitime.presentation.presenter.calendar

import com.obtavio.actitime.presentation.view.calendar.`SetDeadlineView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `SetDeadlinePresenter$$ViewStateProvider` : ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView> = `SetDeadlineView$$State`()
}
