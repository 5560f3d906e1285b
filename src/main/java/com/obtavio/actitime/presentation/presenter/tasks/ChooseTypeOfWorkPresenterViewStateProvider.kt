/*
 * Gives Moxy a fresh ChooseTypeOfWorkView$$State, which records the commands sent to the view and
 * replays them on reattach.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.presentation.view.tasks.`ChooseTypeOfWorkView$$State`
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ChooseTypeOfWorkPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `ChooseTypeOfWorkView$$State`()
}
