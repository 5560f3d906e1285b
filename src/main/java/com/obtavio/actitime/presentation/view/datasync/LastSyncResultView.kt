/*
 * Declares the screen contract for showing the last data sync result: the sync time, the status
 * title, the error message and which recovery buttons to show. Its strategy annotations decide how
 * a view-state replays each call to a view that attaches later.
 */
package com.obtavio.actitime.presentation.view.datasync

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.Instant

@StateStrategyType(AddToEndSingleStrategy::class)
interface LastSyncResultView : BaseView, AlertView {

    /**
     * Overrides the interface-wide strategy, so the alert is delivered once and is not repeated
     * when a view reattaches.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showFullResyncAlert()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setSpinnerVisible(visible: Boolean)

    fun setButtonsVisibility(tryAgainButtonVisible: Boolean, fullResyncButtonVisible: Boolean,
                             openSettingsButtonVisible: Boolean, sendReportButtonVisible: Boolean)

    /**
     * Either resource id may be null.
     */
    fun setLastSyncResultData(lastSyncTimestamp: Instant, @StringRes lastSyncStatusTitleResId: Int?,
                              fullErrorMessageResId: Int?, fullErrorMessageArgs: List<Any?>?,
                              generalSettings: GeneralSettings)
}
