/*
 * Handles the tips screen's skip action by sending the user straight to the main activity through
 * the shared router, keeping no state.
 */
package com.obtavio.actitime.presentation.presenter.tips

import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.view.tips.TipsView
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter

@InjectViewState
class TipsPresenter : MvpPresenter<TipsView>() {
    fun onSkipButtonClick() {
        Navigation.router.navigateTo("MAIN_ACTIVITY")
    }
}
