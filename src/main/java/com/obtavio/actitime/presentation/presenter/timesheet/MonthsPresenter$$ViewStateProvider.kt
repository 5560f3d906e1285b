/*
 * Gives the MVP framework a new `MonthsView$$State` on each getViewState call, to serve as the
 * view state for MonthsPresenter.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.presentation.view.timesheet.`MonthsView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `MonthsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MonthsView$$State`()
}
