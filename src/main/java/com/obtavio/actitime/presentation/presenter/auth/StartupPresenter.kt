/*
 * Handles the startup screen's single action: a login button click navigates the LOGIN_CICERONE
 * router to LOGIN_FRAGMENT, without touching view state.
 */
package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.view.auth.StartupView
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter

@InjectViewState
class StartupPresenter : MvpPresenter<StartupView>() {

    fun onLoginButtonClick() {
        Navigation.getRouter("LOGIN_CICERONE").navigateTo("LOGIN_FRAGMENT")
    }

}
