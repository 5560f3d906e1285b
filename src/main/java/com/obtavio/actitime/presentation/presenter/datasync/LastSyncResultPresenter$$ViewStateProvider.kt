/*
 * Supplies the view-state object that the MVP library uses to replay commands to
 * LastSyncResultView; each call builds a new LastSyncResultView$$State.
 */
package com.obtavio.actitime.presentation.presenter.datasync

import com.obtavio.actitime.presentation.view.datasync.`LastSyncResultView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `LastSyncResultPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `LastSyncResultView$$State`()
    }
}
