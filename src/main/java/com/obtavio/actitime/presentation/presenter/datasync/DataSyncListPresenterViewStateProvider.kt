package com.obtavio.actitime.presentation.presenter.datasync

import com.obtavio.actitime.presentation.view.datasync.`DataSyncListView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Gives each DataSyncListPresenter a fresh DataSyncListView$$State that replays commands to
 * attached views.
 */
open class `DataSyncListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DataSyncListView$$State`()
}
