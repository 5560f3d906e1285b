/*
 * Gives the MVP library a new ProjectSelectorProjectListView$$State on each request; that object
 * keeps view commands so they can be replayed to a view that attaches again.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import com.obtavio.actitime.presentation.view.tasks.projectselector.`ProjectSelectorProjectListView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `ProjectSelectorProjectListPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProjectSelectorProjectListView$$State`()
    }
}
