/*
 * Contract the login presenter drives through LoginView$$State: form fields, login button,
 * spinner, URL error, keyboard, login dialog and AlertView alerts.
 */
package com.obtavio.actitime.presentation.view.auth

import android.support.annotation.StringRes
import com.obtavio.actitime.presentation.view.AlertView
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Default for methods without their own annotation: each keeps only its latest call for replay on
 * attach.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface LoginView : MvpView, AlertView {

    fun setLoginButtonEnabled(enabled: Boolean)

    fun setUrl(url: String)

    fun setUsername(username: String)

    fun setPassword(password: String)

    fun showUrlError(@StringRes errorRec: Int?)

    fun setSpinnerVisible(visible: Boolean)

    fun setSpinnerText(@StringRes textId: Int)

    /**
     * Overrides the default so the request is delivered once and not replayed to a view that
     * reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideKeyboard()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoginDialog()
}
