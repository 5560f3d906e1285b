/*
 * Sits between the presenter and any attached LastSyncResultView and keeps a command queue, so
 * calls made while no view is attached are not lost. Each override builds a command that holds its
 * arguments and registers it with mViewCommands.beforeApply. It then forwards the call to every
 * attached view and finally calls afterApply. The inner command classes repeat the same call
 * through apply when queued state is restored to a view that attaches later.
 * AddToEndSingleStrategy commands keep only the newest call of their kind, while
 * OneExecutionStateStrategy commands are removed once they have run.
 */
package com.obtavio.actitime.presentation.view.datasync

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.Instant

class `LastSyncResultView$$State` : MvpViewState<LastSyncResultView>(), LastSyncResultView {

    override fun showFullResyncAlert() {
        val command = ShowFullResyncAlertCommand()
        // beforeApply must run before the empty check, so the command is queued even when no view
        // is attached and still reaches the next view that attaches.
        mViewCommands.beforeApply(command)

        // Returning early skips afterApply, which leaves a one-execution command in the queue; the
        // alert is then shown once by the next view to attach instead of being lost.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showFullResyncAlert()
        }

        // Under OneExecutionStateStrategy this takes the command back out of the queue, so views
        // that reattach later are not shown the alert a second time.
        mViewCommands.afterApply(command)
    }

    /**
     * Repeats showFullResyncAlert when the queue is restored to a newly attached view.
     */
    inner class ShowFullResyncAlertCommand
        : ViewCommand<LastSyncResultView>("showFullResyncAlert", OneExecutionStateStrategy::class.java) {

        override fun apply(view: LastSyncResultView) {
            view.showFullResyncAlert()
        }
    }

    /**
     * The spinner toggle is one-shot. For example, setSpinnerVisible(true) made with no view
     * attached stays queued and shows the spinner on attach, but once a view has received it, a
     * later reattach does not get it again.
     */
    override fun setSpinnerVisible(visible: Boolean) {
        val command = SetSpinnerVisibleCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSpinnerVisible(visible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * visible is captured when the call is made, so a replay uses the value the presenter passed
     * at that moment.
     */
    inner class SetSpinnerVisibleCommand(val visible: Boolean)
        : ViewCommand<LastSyncResultView>("setSpinnerVisible", OneExecutionStateStrategy::class.java) {

        override fun apply(view: LastSyncResultView) {
            view.setSpinnerVisible(visible)
        }
    }

    /**
     * Under AddToEndSingleStrategy, beforeApply drops any earlier setButtonsVisibility command
     * from the queue and appends this one, so a reattached view gets only the latest four flags.
     */
    override fun setButtonsVisibility(tryAgainButtonVisible: Boolean, fullResyncButtonVisible: Boolean,
                                      openSettingsButtonVisible: Boolean, sendReportButtonVisible: Boolean) {
        val command = SetButtonsVisibilityCommand(tryAgainButtonVisible, fullResyncButtonVisible,
                openSettingsButtonVisible, sendReportButtonVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setButtonsVisibility(tryAgainButtonVisible, fullResyncButtonVisible, openSettingsButtonVisible,
                    sendReportButtonVisible)
        }

        // For AddToEndSingleStrategy, afterApply leaves the command in the queue, which is what
        // lets it be replayed on every reattach.
        mViewCommands.afterApply(command)
    }

    /**
     * Holds the four flags in the same order as setButtonsVisibility; apply passes them back by
     * position, so reordering the properties would swap which button each flag controls.
     */
    inner class SetButtonsVisibilityCommand(val tryAgainButtonVisible: Boolean, val fullResyncButtonVisible: Boolean,
                                            val openSettingsButtonVisible: Boolean, val sendReportButtonVisible: Boolean)
        : ViewCommand<LastSyncResultView>("setButtonsVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LastSyncResultView) {
            view.setButtonsVisibility(tryAgainButtonVisible, fullResyncButtonVisible, openSettingsButtonVisible,
                    sendReportButtonVisible)
        }
    }

    /**
     * Follows the same flow as setButtonsVisibility. If a view attaches after two calls, it
     * renders only the second call's timestamp and messages.
     */
    override fun setLastSyncResultData(lastSyncTimestamp: Instant, @StringRes lastSyncStatusTitleResId: Int?,
                                       fullErrorMessageResId: Int?, fullErrorMessageArgs: List<Any?>?,
                                       generalSettings: GeneralSettings) {
        val command = SetLastSyncResultDataCommand(lastSyncTimestamp, lastSyncStatusTitleResId, fullErrorMessageResId,
                fullErrorMessageArgs, generalSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLastSyncResultData(lastSyncTimestamp, lastSyncStatusTitleResId, fullErrorMessageResId,
                    fullErrorMessageArgs, generalSettings)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the arguments exactly as passed, nulls included, and apply forwards them unchanged.
     */
    inner class SetLastSyncResultDataCommand(val lastSyncTimestamp: Instant,
                                             @StringRes val lastSyncStatusTitleResId: Int?, val fullErrorMessageResId: Int?,
                                             val fullErrorMessageArgs: List<Any?>?, val generalSettings: GeneralSettings)
        : ViewCommand<LastSyncResultView>("setLastSyncResultData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LastSyncResultView) {
            view.setLastSyncResultData(lastSyncTimestamp, lastSyncStatusTitleResId, fullErrorMessageResId,
                    fullErrorMessageArgs, generalSettings)
        }
    }

    /**
     * Implements AlertView.showAlert with AddToEndSingleStrategy. Unlike showFullResyncAlert, the
     * latest alert stays queued and is shown again whenever a view reattaches.
     */
    override fun showAlert(@StringRes messageRes: Int?, @StringRes alertTitleRes: Int?, @StringRes okButtonTextRes: Int,
                           @StringRes cancelButtonTextRes: Int?, onOkListener: (() -> Unit)?, onCancelListener: (() -> Unit)?,
                           onDismissListener: () -> Unit, cancelable: Boolean, generalSettings: GeneralSettings?,
                           vararg formatArgs: Any) {
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            // The spread operator turns the stored array back into vararg arguments; without it,
            // the view would receive the whole array as one format argument.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                    onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The listener lambdas are kept inside the command, so a replay after reattach calls back into
     * whatever those lambdas captured.
     */
    inner class ShowAlertCommand(@StringRes val messageRes: Int?, @StringRes val alertTitleRes: Int?,
                                 @StringRes val okButtonTextRes: Int, @StringRes val cancelButtonTextRes: Int?,
                                 val onOkListener: (() -> Unit)?, val onCancelListener: (() -> Unit)?,
                                 val onDismissListener: () -> Unit, val cancelable: Boolean, val generalSettings: GeneralSettings?,
                                 val formatArgs: Array<out @JvmSuppressWildcards Any>)
        : ViewCommand<LastSyncResultView>("showAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LastSyncResultView) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                    onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }
}
