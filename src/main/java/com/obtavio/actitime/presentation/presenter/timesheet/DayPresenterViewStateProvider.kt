/*
 * Supplies the MVP library with the day view's state object: each getViewState call constructs and
 * returns a new `DayView$$State` instance.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.presentation.view.timesheet.`DayView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `DayPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DayView$$State`()
}
