/*
 * Implements SupportView as a Moxy view state that records each call as a command and forwards it
 * to every attached view. Each public method builds a command and passes it to
 * mViewCommands.beforeApply so its strategy can queue it. It then stops if no view is attached;
 * otherwise it calls the same method on each view and then calls afterApply. Queued commands are
 * later replayed through their apply methods, so a view that attaches after the call still
 * receives the ones that were kept. The setters use AddToEndSingleStrategy, while the spinner and
 * result alert commands use OneExecutionStateStrategy.
 */
package com.obtavio.actitime.presentation.view.support

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `SupportView$$State` : MvpViewState<SupportView>(), SupportView {
    override fun setUserData(email: String, firstName: String, lastName: String, middleInitial: String) {
        val command = SetUserDataCommand(email, firstName, lastName, middleInitial)
        // This must come before the empty check: with no view attached, the command is still
        // queued and is applied when a view attaches.
        mViewCommands.beforeApply(command)

        // Returning here also skips afterApply, so even a one-execution command stays queued until
        // some view attaches and receives it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // map is used only to run the call on each view; its list of Unit results is discarded.
        mViews.map {
            it.setUserData(email, firstName, lastName, middleInitial)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The tag "setUserData" identifies this command to AddToEndSingleStrategy, so calling
     * setUserData twice leaves only the second call's values, such as the newer email, queued for
     * replay.
     */
    inner class SetUserDataCommand(val email: String, val firstName: String, val lastName: String, val middleInitial: String)
        : ViewCommand<SupportView>("setUserData", AddToEndSingleStrategy::class.java) {
        /**
         * Called when the queue is replayed to a newly attached view, using the values captured
         * when the command was built.
         */
        override fun apply(view: SupportView) {
            view.setUserData(email, firstName, lastName, middleInitial)
        }
    }

    override fun showEmailField() {
        val command = ShowEmailFieldCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.showEmailField()
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowEmailFieldCommand : ViewCommand<SupportView>("showEmailField", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.showEmailField()
        }
    }

    override fun setSendButtonEnabled(enabled: Boolean) {
        val command = SetSendButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.setSendButtonEnabled(enabled)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetSendButtonEnabledCommand(val enabled: Boolean)
        : ViewCommand<SupportView>("setSendButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.setSendButtonEnabled(enabled)
        }
    }

    override fun setMessage(message: String) {
        val command = SetMessageCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.setMessage(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * For example, setMessage("Hi") then setMessage("Hello") with no view attached leaves only
     * SetMessageCommand("Hello") queued, and a view receives that command once it attaches.
     */
    inner class SetMessageCommand(val message: String)
        : ViewCommand<SupportView>("setMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.setMessage(message)
        }
    }

    override fun setEmail(email: String) {
        val command = SetEmailCommand(email)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.setEmail(email)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetEmailCommand(val email: String) : ViewCommand<SupportView>("setEmail", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.setEmail(email)
        }
    }

    override fun setSpinnerVisible(visible: Boolean) {
        val command = SetSpinnerVisibleCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.setSpinnerVisible(visible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Under OneExecutionStateStrategy the spinner state is delivered once and then dropped by
     * afterApply, so a view that attaches later does not get it replayed.
     */
    inner class SetSpinnerVisibleCommand(val visible: Boolean)
        : ViewCommand<SupportView>("setSpinnerVisible", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.setSpinnerVisible(visible)
        }
    }

    override fun showResultAlert(@StringRes messageResId: Int, @StringRes titleResId: Int) {
        val command = ShowResultAlertCommand(messageResId, titleResId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.showResultAlert(messageResId, titleResId)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This is also one-execution, so the result alert is shown once and not again when a view
     * reattaches.
     */
    inner class ShowResultAlertCommand(@StringRes val messageResId: Int, @StringRes val titleResId: Int)
        : ViewCommand<SupportView>("showResultAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.showResultAlert(messageResId, titleResId)
        }
    }

    /**
     * Inherited from AlertView; the vararg args arrive as an Array<out Any> and are spread back
     * with * when forwarded.
     */
    override fun showAlert(@StringRes messageRes: Int?, @StringRes alertTitleRes: Int?,
                           @StringRes okButtonTextRes: Int, @StringRes cancelButtonTextRes: Int?,
                           onOkListener: (() -> Unit)?, onCancelListener: (() -> Unit)?, onDismissListener: () -> Unit,
                           cancelable: Boolean, generalSettings: GeneralSettings?, vararg args: Any) {
        // The vararg array is passed whole, not spread, so showAlert(..., "a", 3) stores
        // arrayOf("a", 3) as formatArgs and replays exactly those two arguments.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes,
                onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, args)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes,
                    onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *args)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Tagged "showAlert" with AddToEndSingleStrategy, so only the most recent alert, with its
     * listeners, is kept and replayed.
     */
    inner class ShowAlertCommand(@StringRes val messageRes: Int?, @StringRes val alertTitleRes: Int?,
                                 @StringRes val okButtonTextRes: Int, @StringRes val cancelButtonTextRes: Int?,
                                 val onOkListener: (() -> Unit)?, val onCancelListener: (() -> Unit)?,
                                 val onDismissListener: () -> Unit, val cancelable: Boolean,
                                 val generalSettings: GeneralSettings?, val formatArgs: Array<out Any>)
        : ViewCommand<SupportView>("showAlert", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SupportView) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes,
                    onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }

    }

}
