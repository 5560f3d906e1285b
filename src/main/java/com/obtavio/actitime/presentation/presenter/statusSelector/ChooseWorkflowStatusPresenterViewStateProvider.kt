/*
 * Supplies a new ChooseWorkflowStatusView$$State each time the MVP framework asks for the
 * presenter's view state.
 */
package com.obtavio.actitime.presentation.presenter.statusSelector

import com.obtavio.actitime.presentation.view.statusSelector.`ChooseWorkflowStatusView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `ChooseWorkflowStatusPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ChooseWorkflowStatusView$$State`()
}
