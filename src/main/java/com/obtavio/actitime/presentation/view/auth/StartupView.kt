/*
 * View contract with no methods; the AddToEndSingleStrategy annotation sets the default for any
 * method it gains.
 */
package com.obtavio.actitime.presentation.view.auth

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartupView : MvpView {

}
