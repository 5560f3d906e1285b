/*
 * Marker view for the tips container; it declares no commands, so nothing is queued for replay.
 */
package com.obtavio.actitime.presentation.view.tips

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TipsView : MvpView
