/*
 * Declares the calls a presenter makes on the main screen, such as menu state, sync status and
 * level settings. The interface-level AddToEndSingleStrategy keeps the latest call per method for
 * replay to a reattached view, while the three methods annotated with OneExecutionStateStrategy
 * are delivered once and then dropped.
 */
package com.obtavio.actitime.presentation.view

import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.Instant

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MainView : MvpView {

    fun setMenuVisibility(visible: Boolean)

    fun setSyncing(syncing: Boolean)

    fun setSelectedMenuItem(screenKey: String)

    fun setHaveError(haveError: Boolean)

    fun setNumberOfUnsyncedItems(number: Int)

    fun setLastSyncInstant(lastSyncInstant: Instant)

    fun updateLevels(generalSettings: GeneralSettings)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun forwardOnBackPressedToChildFragment()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setSpinnerVisible(visible: Boolean, textResId: Int?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLogoutAlert()
}
