/*
 * Stands between the presenter and the account-settings views. Each interface method wraps its
 * arguments in an inner command, registers it in the shared mViewCommands queue, calls the same
 * method on every attached view, and then reports the delivery to the queue. Each command's apply
 * repeats that call, which lets the queue replay it onto a view attached later. Every method keeps
 * this order: queue, deliver, report.
 */
package com.obtavio.actitime.presentation.view.settings

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Forwards each call to the attached views and keeps it as a command for views attached later.
class `AccountSettingsView$$State` : MvpViewState<AccountSettingsView>(), AccountSettingsView {
    /**
     * Holds the URL so the queue can replay it. Under AddToEndSingleStrategy a newer
     * SetServerUrlCommand replaces an older queued one, so a late view sees only the latest URL.
     */
    inner class SetServerUrlCommand(val url: String) :
            ViewCommand<AccountSettingsView>("setServerUrl", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AccountSettingsView) {
            view.setServerUrl(url)
        }
    }

    override fun setServerUrl(url: String) {
        val command = SetServerUrlCommand(url)
        // Queued before delivery so the value survives when no view is attached. After
        // setServerUrl("a") and then setServerUrl("b") with no view, only the "b" command is kept
        // and applied on attach.
        mViewCommands.beforeApply(command)
        // With no view there is nothing to deliver, so afterApply is skipped and the command stays
        // queued for the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setServerUrl(url)
        }
        // Reports delivery to the queue, whose strategy decides whether the command stays for
        // replay.
        mViewCommands.afterApply(command)
    }

    inner class SetUsernameCommand(val username: String) :
            ViewCommand<AccountSettingsView>("setUsername", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AccountSettingsView) {
            view.setUsername(username)
        }
    }

    override fun setUsername(username: String) {
        val command = SetUsernameCommand(username)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setUsername(username)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetPasswordCommand(val password: String) :
            ViewCommand<AccountSettingsView>("setPassword", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AccountSettingsView) {
            view.setPassword(password)
        }
    }

    override fun setPassword(password: String) {
        val command = SetPasswordCommand(password)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setPassword(password)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Carries no data; OneExecutionStateStrategy keeps it only until it has been applied once.
     */
    inner class FinishCommand :
            ViewCommand<AccountSettingsView>("finish", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AccountSettingsView) {
            view.finish()
        }
    }

    override fun finish() {
        val command = FinishCommand()
        // If no view is attached, the early return skips afterApply, so the command waits in the
        // queue and finishes the first view that attaches. Otherwise afterApply removes it after
        // the loop.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.finish()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the listeners and format arguments by reference, so a replayed alert calls back into
     * the same lambdas the presenter passed.
     */
    inner class ShowAlertCommand(
            @StringRes val messageRes: Int?,
            @StringRes val alertTitleRes: Int?,
            @StringRes val okButtonTextRes: Int,
            @StringRes val cancelButtonTextRes: Int?,
            val onOkListener: (() -> Unit)?,
            val onCancelListener: (() -> Unit)?,
            val onDismissListener: () -> Unit,
            val cancelable: Boolean,
            val generalSettings: GeneralSettings?,
            val formatArgs: Array<out Any>) :
            ViewCommand<AccountSettingsView>("showAlert", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AccountSettingsView) {
            // The spread operator re-expands the stored array into the vararg, so the view
            // receives the same arguments as the original call.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                    onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    override fun showAlert(@StringRes messageRes: Int?, @StringRes alertTitleRes: Int?, @StringRes okButtonTextRes: Int,
                           @StringRes cancelButtonTextRes: Int?, onOkListener: (() -> Unit)?,
                           onCancelListener: (() -> Unit)?, onDismissListener: () -> Unit,
                           cancelable: Boolean,
                           generalSettings: GeneralSettings?, vararg formatArgs: Any) {
        // formatArgs arrives here as an array from the vararg and is stored without spreading.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                    onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A later call, for example hiding the exit alert after showing it, replaces the earlier
     * command, so a reattached view gets only the latest visibility and listener.
     */
    inner class SetExitAlertVisibilityCommand(
            val isVisible: Boolean,
            val exitAlertListener: ExitAlertView.ExitAlertListener,
            val isSaveButtonVisible: Boolean) :
            ViewCommand<AccountSettingsView>("setExitAlertVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AccountSettingsView) {
            view.setExitAlertVisibility(isVisible, exitAlertListener, isSaveButtonVisible)
        }
    }

    override fun setExitAlertVisibility(isVisible: Boolean, exitAlertListener: ExitAlertView.ExitAlertListener,
                                        isSaveButtonVisible: Boolean) {
        val command = SetExitAlertVisibilityCommand(isVisible, exitAlertListener, isSaveButtonVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setExitAlertVisibility(isVisible, exitAlertListener, isSaveButtonVisible)
        }
        mViewCommands.afterApply(command)
    }
}
