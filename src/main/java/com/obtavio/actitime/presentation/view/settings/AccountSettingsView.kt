/*
 * Declares the commands that the account-settings screen accepts, including alerts and the exit
 * alert. By default each command is replayed to views that attach later, and only the latest call
 * of each kind is kept.
 */
package com.obtavio.actitime.presentation.view.settings

import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AccountSettingsView : BaseView, AlertView, ExitAlertView {
    fun setServerUrl(url: String)
    fun setUsername(username: String)
    fun setPassword(password: String)
    /**
     * Delivered a single time and then dropped from the queue, so a recreated screen is not
     * finished again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finish()
}
