/*
 * Supplies the Moxy view state for the customer list presenter: each getViewState call builds a
 * new ProjectSelectorCustomerListView$$State that records commands and replays them to attached
 * views.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import com.obtavio.actitime.presentation.view.tasks.projectselector.`ProjectSelectorCustomerListView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ProjectSelectorCustomerListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `ProjectSelectorCustomerListView$$State`()
}
