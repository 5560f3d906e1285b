/*
 * Supplies the view state for DaysPresenter by returning a new `DaysView$$State` each time it is
 * asked.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.presentation.view.timesheet.`DaysView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `DaysPresenter$$ViewStateProvider` : ViewStateProvider() {

  override fun getViewState(): MvpViewState<out MvpView> = `DaysView$$State`()
}
