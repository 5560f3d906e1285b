/*
 * Supplies a fresh DataSyncView$$State as the view state Moxy uses for DataSyncPresenter.
 */
package com.obtavio.actitime.presentation.presenter.datasync

import com.obtavio.actitime.presentation.view.datasync.`DataSyncView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `DataSyncPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `DataSyncView$$State`()
}
