/*
 * Records each call made on a settings view as a command object and forwards it to whichever views
 * are currently attached, so that a view attaching later can be brought to the same state. Each
 * setter builds its command and hands it to the command queue through beforeApply. It then
 * delivers the command to every attached view and finally calls afterApply. Each nested command
 * class holds the call's arguments and replays them through apply. The strategy a command is built
 * with decides what the queue keeps: most kinds keep only their newest instance, while the three
 * focus commands are not kept for replay.
 */
package com.obtavio.actitime.presentation.view.settings

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Presenters call this object instead of a real view. Because it implements SettingsView itself,
 * every interface call lands in one of the overrides below, and mViews and mViewCommands are the
 * state it shares with MvpViewState.
 */
class `SettingsView$$State` : MvpViewState<SettingsView>(), SettingsView {

    override fun setServerUrl(url: String) {
        // The command is built before the view check, so the call is recorded even when nothing is
        // attached yet.
        val command = SetServerUrlCommand(url)
        // With AddToEndSingleStrategy this drops any queued command of the same class and appends
        // the new one. Calling setServerUrl("a") and then setServerUrl("b") while detached
        // therefore leaves only the "b" command to replay.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply but leaves the queued command in place. A view that
        // attaches later receives it through replay of the queue instead of through the loop
        // below.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Every attached view receives the same arguments, with no view skipped or filtered.
        for (view in mViews) {
            view.setServerUrl(url)
        }

        // Runs only after delivery, letting the strategy adjust the queue once the command has
        // actually been executed.
        mViewCommands.afterApply(command)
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

    override fun setShowTimerAlert(showTimerFAlert: Boolean) {
        val command = SetShowTimerAlertCommand(showTimerFAlert)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setShowTimerAlert(showTimerFAlert)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTimerAlertLimit(minutes: Int) {
        // The minute count is stored exactly as given, with no range check here, so zero or
        // negative values reach views unchanged.
        val command = SetTimerAlertLimitCommand(minutes)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTimerAlertLimit(minutes)
        }

        mViewCommands.afterApply(command)
    }

    override fun setProfileSectionVisibility(visible: Boolean) {
        // Like the other setters, a newer visibility command replaces the queued one, so a view
        // reattaching after a show and then a hide receives only the hide.
        val command = SetProfileSectionVisibilityCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setProfileSectionVisibility(visible)
        }

        mViewCommands.afterApply(command)
    }

    override fun setCompletionPeriodSectionVisibility(visible: Boolean) {
        val command = SetCompletionPeriodSectionVisibilityCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setCompletionPeriodSectionVisibility(visible)
        }

        mViewCommands.afterApply(command)
    }

    override fun setEmail(email: String, checkFocus: Boolean) {
        // The checkFocus flag travels with the value into the command, so a replay after
        // reattachment passes the same flag the presenter originally chose.
        val command = SetEmailCommand(email, checkFocus)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setEmail(email, checkFocus)
        }

        mViewCommands.afterApply(command)
    }

    override fun setFirstName(firstName: String, checkFocus: Boolean) {
        val command = SetFirstNameCommand(firstName, checkFocus)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setFirstName(firstName, checkFocus)
        }

        mViewCommands.afterApply(command)
    }

    override fun setLastName(lastName: String, checkFocus: Boolean) {
        val command = SetLastNameCommand(lastName, checkFocus)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLastName(lastName, checkFocus)
        }

        mViewCommands.afterApply(command)
    }

    override fun setMiddleInitial(middleInitial: String, checkFocus: Boolean) {
        val command = SetMiddleInitialCommand(middleInitial, checkFocus)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setMiddleInitial(middleInitial, checkFocus)
        }

        mViewCommands.afterApply(command)
    }

    override fun setMenuSwipeEnabledState(enabled: Boolean) {
        val command = SetMenuSwipeEnabledStateCommand(enabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setMenuSwipeEnabledState(enabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setGeneralSettings(generalSettings: GeneralSettings) {
        val command = SetGeneralSettingsCommand(generalSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setGeneralSettings(generalSettings)
        }

        mViewCommands.afterApply(command)
    }

    override fun setFocusToEmailField() {
        // The command carries no arguments, and under OneExecutionStateStrategy it is not kept in
        // the queue. If no view is attached at this moment, the focus request is lost rather than
        // repeated on the next attachment.
        val command = SetFocusToEmailFieldCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setFocusToEmailField()
        }

        mViewCommands.afterApply(command)
    }

    override fun setFocusToFirstNameField() {
        // Same one-shot handling as the email focus request: only views attached right now move
        // their focus.
        val command = SetFocusToFirstNameFieldCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setFocusToFirstNameField()
        }

        mViewCommands.afterApply(command)
    }

    override fun setFocusToLastNameField() {
        // One-shot like the other two focus requests.
        val command = SetFocusToLastNameFieldCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setFocusToLastNameField()
        }

        mViewCommands.afterApply(command)
    }

    override fun setCompletionPeriodDialogVisible(isVisible: Boolean, completionPeriod: CompletionPeriod, onDismissListener: () -> Unit) {
        // The listener lambda is stored inside the command, so a replay hands the reattached view
        // the same callback instance. Because the queue keeps only the newest instance of this
        // command, a call with isVisible true followed by one with false leaves only the hiding
        // command. A reattached view therefore does not reopen the dialog.
        val command = SetCompletionPeriodDialogVisibleCommand(isVisible, completionPeriod, onDismissListener)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setCompletionPeriodDialogVisible(isVisible, completionPeriod, onDismissListener)
        }

        mViewCommands.afterApply(command)
    }

    override fun setCompletionPeriod(completionPeriod: CompletionPeriod) {
        // This command is kept apart from the dialog command, so replaying both restores the
        // chosen period and, independently, whether the dialog is open.
        val command = SetCompletionPeriodCommand(completionPeriod)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setCompletionPeriod(completionPeriod)
        }

        mViewCommands.afterApply(command)
    }

    override fun showAlert(@StringRes messageRes: Int?,
                           @StringRes alertTitleRes: Int?,
                           @StringRes okButtonTextRes: Int,
                           @StringRes cancelButtonTextRes: Int?,
                           onOkListener: (() -> Unit)?,
                           onCancelListener: (() -> Unit)?,
                           onDismissListener: () -> Unit,
                           cancelable: Boolean,
                           generalSettings: GeneralSettings?,
                           vararg formatArgs: Any) {
        // formatArgs is stored as the vararg array and spread back with * on delivery and on
        // replay. The view therefore gets the same positional format arguments the caller passed.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds every argument of showAlert, including the optional listeners, so a reattached view
     * can rebuild the same alert. With AddToEndSingleStrategy, a second alert queued while
     * detached replaces the first, and the first is never shown.
     */
    inner class ShowAlertCommand constructor(@StringRes val messageRes: Int?,
                                             @StringRes val alertTitleRes: Int?,
                                             @StringRes val okButtonTextRes: Int,
                                             @StringRes val cancelButtonTextRes: Int?,
                                             val onOkListener: (() -> Unit)?,
                                             val onCancelListener: (() -> Unit)?,
                                             val onDismissListener: () -> Unit,
                                             val cancelable: Boolean,
                                             val generalSettings: GeneralSettings?,
                                             val formatArgs: Array<out Any>) :
            ViewCommand<SettingsView>("showAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.showAlert(
                    messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener,
                    cancelable, generalSettings, *formatArgs
            )
        }
    }

    /**
     * The tag string passed to ViewCommand names the view method being replayed. apply simply
     * repeats that call with the arguments captured at construction.
     */
    inner class SetCompletionPeriodCommand constructor(val completionPeriod: CompletionPeriod) :
            ViewCommand<SettingsView>("setCompletionPeriod", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setCompletionPeriod(completionPeriod)
        }
    }

    inner class SetCompletionPeriodDialogVisibleCommand constructor(val isVisible: Boolean, val completionPeriod: CompletionPeriod, val onDismissListener: () -> Unit) :
            ViewCommand<SettingsView>("setCompletionPeriodDialogVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setCompletionPeriodDialogVisible(isVisible, completionPeriod, onDismissListener)
        }
    }

    /**
     * OneExecutionStateStrategy here matches the annotation on the interface method. It keeps
     * focus moves from being replayed each time a view reattaches.
     */
    inner class SetFocusToLastNameFieldCommand : ViewCommand<SettingsView>("setFocusToLastNameField", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setFocusToLastNameField()
        }
    }

    inner class SetFocusToFirstNameFieldCommand : ViewCommand<SettingsView>("setFocusToFirstNameField", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setFocusToFirstNameField()
        }
    }

    inner class SetFocusToEmailFieldCommand : ViewCommand<SettingsView>("setFocusToEmailField", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setFocusToEmailField()
        }
    }

    /**
     * The GeneralSettings reference is held until a newer command replaces it, so a replay shows
     * the object passed in the latest call.
     */
    inner class SetGeneralSettingsCommand constructor(val generalSettings: GeneralSettings) :
            ViewCommand<SettingsView>("setGeneralSettings", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setGeneralSettings(generalSettings)
        }
    }

    inner class SetMenuSwipeEnabledStateCommand constructor(val enabled: Boolean) :
            ViewCommand<SettingsView>("setMenuSwipeEnabledState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setMenuSwipeEnabledState(enabled)
        }
    }

    inner class SetMiddleInitialCommand constructor(val middleInitial: String, val checkFocus: Boolean) :
            ViewCommand<SettingsView>("setMiddleInitial", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setMiddleInitial(middleInitial, checkFocus)
        }
    }

    inner class SetLastNameCommand constructor(val lastName: String, val checkFocus: Boolean) :
            ViewCommand<SettingsView>("setLastName", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setLastName(lastName, checkFocus)
        }
    }

    inner class SetFirstNameCommand constructor(val firstName: String, val checkFocus: Boolean) :
            ViewCommand<SettingsView>("setFirstName", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setFirstName(firstName, checkFocus)
        }
    }

    inner class SetEmailCommand constructor(val email: String, val checkFocus: Boolean) :
            ViewCommand<SettingsView>("setEmail", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setEmail(email, checkFocus)
        }
    }

    inner class SetCompletionPeriodSectionVisibilityCommand constructor(val visible: Boolean) :
            ViewCommand<SettingsView>("setCompletionPeriodSectionVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setCompletionPeriodSectionVisibility(visible)
        }
    }

    inner class SetProfileSectionVisibilityCommand constructor(val visible: Boolean) :
            ViewCommand<SettingsView>("setProfileSectionVisibility", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setProfileSectionVisibility(visible)
        }
    }

    inner class SetTimerAlertLimitCommand constructor(val minutes: Int) :
            ViewCommand<SettingsView>("setTimerAlertLimit", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setTimerAlertLimit(minutes)
        }
    }

    inner class SetShowTimerAlertCommand constructor(val showTimerFAlert: Boolean) :
            ViewCommand<SettingsView>("setShowTimerAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setShowTimerAlert(showTimerFAlert)
        }
    }

    inner class SetUsernameCommand constructor(val username: String) :
            ViewCommand<SettingsView>("setUsername", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SettingsView) {
            view.setUsername(username)
        }
    }

    inner class SetServerUrlCommand constructor(val url: String) :
            ViewCommand<SettingsView>("setServerUrl", AddToEndSingleStrategy::class.java) {

        /**
         * apply reuses the stored URL string; the queue, not this class, decides when apply runs.
         */
        override fun apply(view: SettingsView) {
            view.setServerUrl(url)
        }
    }
}
