/*
 * Records each LoginView call a presenter makes as a command object, so the login screen can be
 * rebuilt after its view detaches and attaches again. Each override wraps its arguments in an
 * inner command and passes it to mViewCommands.beforeApply, where the command's strategy updates
 * the stored queue. It then forwards the call to each attached view and calls afterApply. Field,
 * button, spinner, error and alert commands use AddToEndSingleStrategy and keep only their newest
 * call. hideKeyboard and showLoginDialog use OneExecutionStateStrategy and are dropped once
 * delivered.
 */
package com.obtavio.actitime.presentation.view.auth

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `LoginView$$State` : MvpViewState<LoginView>(), LoginView {

    /**
     * Holds the last enabled flag; apply replays it onto a view that attaches later, for example
     * after setLoginButtonEnabled(false) was called while no view was attached.
     */
    inner class SetLoginButtonEnabledCommand(val enabled: Boolean) : ViewCommand<LoginView>("setLoginButtonEnabled", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) = view.setLoginButtonEnabled(enabled)
    }

    override fun setLoginButtonEnabled(enabled: Boolean) {
        val command = SetLoginButtonEnabledCommand(enabled)
        // beforeApply runs before the view check, so the command is queued even with no view
        // attached; AddToEndSingleStrategy first removes a queued command of the same kind, so
        // calling with true then false leaves only the false command.
        mViewCommands.beforeApply(command)

        // With no view attached nothing is delivered now; the queued command is applied when a
        // view attaches.
        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setLoginButtonEnabled(enabled)

        // Reached only after delivery; for AddToEndSingleStrategy afterApply leaves the queue
        // unchanged, so the command stays for replay.
        mViewCommands.afterApply(command)
    }

    inner class SetUrlCommand(val url: String) : ViewCommand<LoginView>("setUrl", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) = view.setUrl(url)
    }

    override fun setUrl(url: String) {
        val command = SetUrlCommand(url)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setUrl(url)

        mViewCommands.afterApply(command)
    }

    inner class SetUsernameCommand(val username: String) : ViewCommand<LoginView>("setUsername", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) = view.setUsername(username)
    }

    override fun setUsername(username: String) {
        val command = SetUsernameCommand(username)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setUsername(username)

        mViewCommands.afterApply(command)
    }

    inner class SetPasswordCommand(val password: String) : ViewCommand<LoginView>("setPassword", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) = view.setPassword(password)
    }

    /**
     * The password string stays inside the queued command until a later setPassword replaces it.
     */
    override fun setPassword(password: String) {
        val command = SetPasswordCommand(password)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setPassword(password)

        mViewCommands.afterApply(command)
    }

    /**
     * errorRec may be null; the null is stored and replayed unchanged, and the LoginView
     * implementation decides what it shows.
     */
    inner class ShowUrlErrorCommand(@StringRes val errorRec: Int?)
        : ViewCommand<LoginView>("showUrlError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) {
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

    inner class SetSpinnerVisibleCommand(val visible: Boolean) : ViewCommand<LoginView>("setSpinnerVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) {
            view.setSpinnerVisible(visible)
        }
    }

    override fun setSpinnerVisible(visible: Boolean) {
        val command = SetSpinnerVisibleCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setSpinnerVisible(visible)

        mViewCommands.afterApply(command)
    }

    inner class SetSpinnerTextCommand(@StringRes val textId: Int) : ViewCommand<LoginView>("setSpinnerText", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) {
            view.setSpinnerText(textId)
        }
    }

    override fun setSpinnerText(@StringRes textId: Int) {
        val command = SetSpinnerTextCommand(textId)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.setSpinnerText(textId)

        mViewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy adds this command in beforeApply and removes it in afterApply, so
     * a view receives it once and does not receive it again on every reattach.
     */
    inner class HideKeyboardCommand : ViewCommand<LoginView>("hideKeyboard", OneExecutionStateStrategy::class.java) {

        override fun apply(view: LoginView) {
            view.hideKeyboard()
        }
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so the hide request stays queued and is delivered once
        // to the next view that attaches.
        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.hideKeyboard()

        mViewCommands.afterApply(command)
    }

    inner class ShowLoginDialogCommand : ViewCommand<LoginView>("showLoginDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: LoginView) {
            view.showLoginDialog()
        }
    }

    override fun showLoginDialog() {
        val command = ShowLoginDialogCommand()
        mViewCommands.beforeApply(command)

        // As with hideKeyboard, a dialog request made with no view waits in the queue; one made
        // with views attached is removed right after they receive it, so a recreated view does not
        // reopen the dialog.
        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.showLoginDialog()

        mViewCommands.afterApply(command)
    }

    /**
     * Keeps every showAlert argument, including the listener lambdas and the formatArgs array, so
     * the same alert with the same callbacks can be rebuilt on a view that attaches later.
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
        : ViewCommand<LoginView>("showAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LoginView) {
            // The stored array is spread back into the vararg parameter; passed without * it would
            // reach the view as one array argument.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    /**
     * Only the newest alert stays queued, and it stays after delivery, so a view that reattaches
     * shows that alert again until another showAlert replaces it.
     */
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
        // formatArgs is passed as the array received, not spread, to match the command's Array<out
        // Any> field.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)

        if (mViews.isNullOrEmpty()) return

        for (view in mViews)
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)

        mViewCommands.afterApply(command)
    }
}
