/*
 * Contract for the reset-password screen, updated by the presenter through
 * ResetPasswordView$$State, with alerts inherited from AlertView.
 */
package com.obtavio.actitime.presentation.view.auth

import android.support.annotation.StringRes
import com.obtavio.actitime.presentation.view.AlertView
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Methods without their own annotation keep only their latest call for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ResetPasswordView : MvpView, AlertView {

    fun setUrl(url: String)

    fun setUsernameOrEmail(usernameOrEmail: String)

    fun setResetPasswordButtonEnabled(enabled: Boolean)

    fun setSpinnerVisible(visible: Boolean)

    fun showUrlError(@StringRes errorRec: Int?)

    fun showUsernameOrEmailError(@StringRes errorRec: Int?)

    /**
     * Delivered once and not replayed to a view that reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideKeyboard()

}
