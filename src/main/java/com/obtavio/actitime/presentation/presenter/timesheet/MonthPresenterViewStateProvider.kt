/*
 * Supplies the view state for MonthPresenter, returning a new MonthView$$State instance each time
 * getViewState is called.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.presentation.view.timesheet.`MonthView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `MonthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MonthView$$State`()
    }
}
