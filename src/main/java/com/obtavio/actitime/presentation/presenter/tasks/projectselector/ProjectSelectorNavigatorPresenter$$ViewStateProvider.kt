/*
 * Supplies the Moxy view state for the navigator presenter: each getViewState call builds a new
 * ProjectSelectorNavigatorView$$State that records commands and replays them to attached views.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import com.obtavio.actitime.presentation.view.tasks.projectselector.`ProjectSelectorNavigatorView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ProjectSelectorNavigatorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `ProjectSelectorNavigatorView$$State`()
}
