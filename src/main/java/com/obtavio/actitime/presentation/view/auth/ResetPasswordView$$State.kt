/*
 * Queues and forwards the ResetPasswordView calls a presenter makes, so the reset-password screen
 * regains its state when a view attaches again. Each method builds a command and lets
 * mViewCommands.beforeApply update the queue by that command's strategy. It then sends the call to
 * each attached view and calls afterApply, which is skipped when no view is attached. Every
 * command except hideKeyboard uses AddToEndSingleStrategy, so the queue holds at most one of each
 * kind and replays the newest. The screen has a username-or-email field with its own error but no
 * password or login dialog command.
 */
package com.obtavio.actitime.presentation.view.auth

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `ResetPasswordView$$State` : MvpViewState<ResetPasswordView>(), ResetPasswordView {

    /**
     * Replayed on attach, so the button's enabled state is restored when a view reattaches.
     */
    inner class SetResetPasswordButtonEnabledCommand(val enabled: Boolean) : ViewCommand<ResetPasswordView>("setResetPasswordButtonEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) = view.setResetPasswordButtonEnabled(enabled)
    }

    override fun setResetPasswordButtonEnabled(enabled: Boolean) {
        val command = SetResetPasswordButtonEnabledCommand(enabled)
        // Queued before the view check: calling setResetPasswordButtonEnabled(true) and then
        // (false) with no view attached leaves a single command, false, for the next view.
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setResetPasswordButtonEnabled(enabled)

        mViewCommands.afterApply(command)
    }

    inner class SetSpinnerVisibleCommand(val visible: Boolean) : ViewCommand<ResetPasswordView>("setSpinnerVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) {
            view.setSpinnerVisible(visible)
        }
    }

    /**
     * A spinner shown while no view is attached is replayed on attach; a later
     * setSpinnerVisible(false) replaces that command, so the spinner is not left showing.
     */
    override fun setSpinnerVisible(visible: Boolean) {
        val command = SetSpinnerVisibleCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setSpinnerVisible(visible)

        mViewCommands.afterApply(command)
    }

    inner class SetUrlCommand(val url: String) : ViewCommand<ResetPasswordView>("setUrl", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) = view.setUrl(url)
    }

    override fun setUrl(url: String) {
        val command = SetUrlCommand(url)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setUrl(url)

        mViewCommands.afterApply(command)
    }

    inner class SetUsernameOrEmailCommand(val usernameOrEmail: String) : ViewCommand<ResetPasswordView>("setUsernameOrEmail", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) = view.setUsernameOrEmail(usernameOrEmail)
    }

    /**
     * The typed username or email is kept, so a recreated field is refilled with the newest value.
     */
    override fun setUsernameOrEmail(usernameOrEmail: String) {
        val command = SetUsernameOrEmailCommand(usernameOrEmail)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setUsernameOrEmail(usernameOrEmail)

        mViewCommands.afterApply(command)
    }

    /**
     * A null errorRec is stored and replayed as it is.
     */
    inner class ShowUrlErrorCommand(@StringRes val errorRec: Int?)
        : ViewCommand<ResetPasswordView>("showUrlError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) {
            view.showUrlError(errorRec)
        }
    }

    override fun showUrlError(@StringRes errorRec: Int?) {
        val command = ShowUrlErrorCommand(errorRec)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.showUrlError(errorRec)

        mViewCommands.afterApply(command)
    }

    /**
     * This is a separate command class from ShowUrlErrorCommand, so the two errors are replaced
     * independently and both can sit in the queue at once.
     */
    inner class ShowUsernameOrEmailErrorCommand(@StringRes val errorRec: Int?)
        : ViewCommand<ResetPasswordView>("showUsernameOrEmailError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) {
            view.showUsernameOrEmailError(errorRec)
        }
    }

    override fun showUsernameOrEmailError(@StringRes errorRec: Int?) {
        val command = ShowUsernameOrEmailErrorCommand(errorRec)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.showUsernameOrEmailError(errorRec)

        mViewCommands.afterApply(command)
    }

    inner class HideKeyboardCommand : ViewCommand<ResetPasswordView>("hideKeyboard", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ResetPasswordView) {
            view.hideKeyboard()
        }
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        mViewCommands.beforeApply(command)

        // With no view attached this return skips afterApply, so the one-execution hide stays
        // queued until a view attaches and receives it once.
        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.hideKeyboard()

        mViewCommands.afterApply(command)
    }

    /**
     * Captures the listeners and formatArgs, so a replayed alert invokes the same callbacks that
     * were given in the original call.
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
            val formatArgs: Array<out Any>)
        : ViewCommand<ResetPasswordView>("showAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ResetPasswordView) {
            // *formatArgs spreads the stored array back into the vararg parameter.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    override fun showAlert(
            @StringRes messageRes: Int?,
            @StringRes alertTitleRes: Int?,
            @StringRes okButtonTextRes: Int,
            @StringRes cancelButtonTextRes: Int?,
            onOkListener: (() -> Unit)?,
            onCancelListener: (() -> Unit)?,
            onDismissListener: () -> Unit,
            cancelable: Boolean,
            generalSettings: GeneralSettings?,
            vararg formatArgs: Any) {
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)

        // The alert stays queued after delivery, so a reattaching view shows it again until the
        // next showAlert replaces it.
        mViewCommands.afterApply(command)
    }
}
