/*
 * Supplies the view state for LeaveSelectorPresenter, returning a new LeaveSelectorView$$State
 * instance on each getViewState call.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.presentation.view.leaveSelector.`LeaveSelectorView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `LeaveSelectorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `LeaveSelectorView$$State`()
    }
}
