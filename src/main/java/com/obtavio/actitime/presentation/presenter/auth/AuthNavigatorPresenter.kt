/*
 * On first creation, puts the startup screen at the root of the "LOGIN_CICERONE" router, and
 * removes that cicerone when the presenter is destroyed.
 */
package com.obtavio.actitime.presentation.presenter.auth

import android.os.Bundle
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.auth.AuthNavigatorView
import com.arellomobile.mvp.InjectViewState

@InjectViewState
class AuthNavigatorPresenter : BasePresenter<AuthNavigatorView>() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being restored, so the existing screen stack is
        // kept rather than reset.
        if (savedInstanceState == null) {
            Navigation.getRouter("LOGIN_CICERONE").newRootScreen("STARTUP_FRAGMENT")
        }
    }

    override fun onDestroy() {
        Navigation.removeCicerone("LOGIN_CICERONE")
        super.onDestroy()
    }
}
