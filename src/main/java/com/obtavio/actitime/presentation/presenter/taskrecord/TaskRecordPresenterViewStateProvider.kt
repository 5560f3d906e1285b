/*
 * Supplies the MVP framework with a new TaskRecordView state object each time a view state is
 * requested for TaskRecordPresenter.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.presentation.view.tasks.taskrecord.`TaskRecordView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TaskRecordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `TaskRecordView$$State`()
}
