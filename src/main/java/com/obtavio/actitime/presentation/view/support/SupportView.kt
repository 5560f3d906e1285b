/*
 * Defines what the support screen's view must display, for a Moxy presenter to drive through its
 * view state. The class-level AddToEndSingleStrategy keeps only the latest call of each method for
 * replay to a view that attaches later.
 */
package com.obtavio.actitime.presentation.view.support

import android.support.annotation.StringRes
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SupportView : BaseView, AlertView {
    fun showEmailField()
    fun setSendButtonEnabled(enabled: Boolean)
    fun setMessage(message: String)
    fun setEmail(email: String)

    /**
     * Runs once and is not replayed, so the result alert is not shown again when a view
     * reattaches.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showResultAlert(@StringRes messageResId: Int, @StringRes titleResId: Int)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setSpinnerVisible(visible: Boolean)

    fun setUserData(email: String, firstName: String, lastName: String, middleInitial: String)
}
