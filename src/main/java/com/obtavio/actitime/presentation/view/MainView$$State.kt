/*
 * Records every MainView call as a command object and forwards it to each attached view, so a view
 * that attaches later can be brought up to date by replaying the queued commands. Each override
 * builds its command and hands it to mViewCommands.beforeApply, which lets the command's strategy
 * place it in the queue. It then calls the same method on every view in mViews, and finally calls
 * afterApply so the strategy can drop commands that should run only once. The command classes
 * carry the call's arguments and a tag equal to the method name, which AddToEndSingleStrategy uses
 * to keep just the latest call per method.
 */
package com.obtavio.actitime.presentation.view

import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.Instant

class `MainView$$State` : MvpViewState<MainView>(), MainView {

    override fun setMenuVisibility(visible: Boolean) {
        val command = SetMenuVisibilityCommand(visible)
        // Queuing happens first so the call is kept even if no view is attached right now.
        mViewCommands.beforeApply(command)

        // With no attached view the method returns before afterApply, so the command stays queued
        // and is applied to a view when one attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setMenuVisibility(visible)
        }

        // afterApply runs only once every attached view has been called; for
        // AddToEndSingleStrategy commands it keeps the entry for later replay.
        mViewCommands.afterApply(command)
    }

    override fun setSyncing(syncing: Boolean) {
        val command = SetSyncingCommand(syncing)
        mViewCommands.beforeApply(command)

        // Example: setSyncing(true) then setSyncing(false) while no view is attached leaves a
        // single queued command with false, since AddToEndSingleStrategy removes the earlier
        // command tagged setSyncing.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSyncing(syncing)
        }

        mViewCommands.afterApply(command)
    }

    override fun setSelectedMenuItem(screenKey: String) {
        val command = SetSelectedMenuItemCommand(screenKey)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSelectedMenuItem(screenKey)
        }

        mViewCommands.afterApply(command)
    }

    override fun setHaveError(haveError: Boolean) {
        val command = SetHaveErrorCommand(haveError)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setHaveError(haveError)
        }

        mViewCommands.afterApply(command)
    }

    override fun setNumberOfUnsyncedItems(number: Int) {
        val command = SetNumberOfUnsyncedItemsCommand(number)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setNumberOfUnsyncedItems(number)
        }

        mViewCommands.afterApply(command)
    }

    override fun setLastSyncInstant(lastSyncInstant: Instant) {
        val command = SetLastSyncInstantCommand(lastSyncInstant)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLastSyncInstant(lastSyncInstant)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateLevels(generalSettings: GeneralSettings) {
        val command = UpdateLevelsCommand(generalSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateLevels(generalSettings)
        }

        mViewCommands.afterApply(command)
    }

    override fun forwardOnBackPressedToChildFragment() {
        val command = ForwardOnBackPressedToChildFragmentCommand()
        // This command uses OneExecutionStateStrategy, so it stays queued until a view has
        // received it and is then removed by afterApply, never replayed on a later attach.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.forwardOnBackPressedToChildFragment()
        }

        mViewCommands.afterApply(command)
    }

    override fun setSpinnerVisible(visible: Boolean, textResId: Int?) {
        // textResId may be null and is passed through unchanged; the command stores it for
        // delivery if no view is attached yet.
        val command = SetSpinnerVisibleCommand(visible, textResId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSpinnerVisible(visible, textResId)
        }

        mViewCommands.afterApply(command)
    }

    override fun showLogoutAlert() {
        val command = ShowLogoutAlertCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLogoutAlert()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Carries no arguments; its tag and OneExecutionStateStrategy match the annotation on
     * MainView.showLogoutAlert, so the queue treats it as a one-off event.
     */
    inner class ShowLogoutAlertCommand : ViewCommand<MainView> {

        constructor(): super("showLogoutAlert", OneExecutionStateStrategy::class.java)

        override fun apply(view: MainView) {
            view.showLogoutAlert()
        }
    }

    inner class SetSpinnerVisibleCommand : ViewCommand<MainView> {

        /**
         * These fields hold the arguments so apply can repeat the exact call on a view that
         * attaches after the original call.
         */
        val visible: Boolean
        val textResId: Int?

        constructor(visible: Boolean, textResId: Int?) :
                super("setSpinnerVisible", OneExecutionStateStrategy::class.java) {
            this.visible = visible
            this.textResId = textResId
        }

        override fun apply(view: MainView) {
            view.setSpinnerVisible(visible, textResId)
        }
    }

    inner class ForwardOnBackPressedToChildFragmentCommand : ViewCommand<MainView> {

        constructor(): super("forwardOnBackPressedToChildFragment", OneExecutionStateStrategy::class.java)

        override fun apply(view: MainView) {
            view.forwardOnBackPressedToChildFragment()
        }
    }

    /**
     * Because of AddToEndSingleStrategy, only the most recent GeneralSettings passed to
     * updateLevels stays queued and reaches a newly attached view.
     */
    inner class UpdateLevelsCommand : ViewCommand<MainView> {

        val generalSettings: GeneralSettings

        constructor(generalSettings: GeneralSettings) : super("updateLevels", AddToEndSingleStrategy::class.java) {
            this.generalSettings = generalSettings
        }

        override fun apply(view: MainView) {
            view.updateLevels(generalSettings)
        }
    }

    inner class SetLastSyncInstantCommand : ViewCommand<MainView> {

        val lastSyncInstant: Instant

        constructor(lastSyncInstant: Instant) : super("setLastSyncInstant", AddToEndSingleStrategy::class.java) {
            this.lastSyncInstant = lastSyncInstant
        }

        override fun apply(view: MainView) {
            view.setLastSyncInstant(lastSyncInstant)
        }
    }

    inner class SetNumberOfUnsyncedItemsCommand : ViewCommand<MainView> {

        /**
         * Example: setNumberOfUnsyncedItems(3) followed by setNumberOfUnsyncedItems(5) leaves only
         * the command holding 5 in the queue.
         */
        val number: Int

        constructor(number: Int) : super("setNumberOfUnsyncedItems", AddToEndSingleStrategy::class.java) {
            this.number = number
        }

        override fun apply(view: MainView) {
            view.setNumberOfUnsyncedItems(number)
        }
    }

    inner class SetHaveErrorCommand : ViewCommand<MainView> {

        val haveError: Boolean

        constructor(haveError: Boolean) : super("setHaveError", AddToEndSingleStrategy::class.java) {
            this.haveError = haveError
        }

        override fun apply(view: MainView) {
            view.setHaveError(haveError)
        }
    }

    inner class SetSelectedMenuItemCommand : ViewCommand<MainView> {

        val screenKey: String

        /**
         * The tag string must equal the tag of the previous setSelectedMenuItem command for the
         * strategy to replace it; every command class here uses its method name as its tag.
         */
        constructor(screenKey: String) : super("setSelectedMenuItem", AddToEndSingleStrategy::class.java) {
            this.screenKey = screenKey
        }

        override fun apply(view: MainView) {
            view.setSelectedMenuItem(screenKey)
        }
    }

    inner class SetSyncingCommand : ViewCommand<MainView> {

        val syncing: Boolean

        constructor(syncing: Boolean) : super("setSyncing", AddToEndSingleStrategy::class.java) {
            this.syncing = syncing
        }

        override fun apply(view: MainView) {
            view.setSyncing(syncing)
        }
    }

    inner class SetMenuVisibilityCommand : ViewCommand<MainView> {

        val visible: Boolean

        constructor(visible: Boolean) : super("setMenuVisibility", AddToEndSingleStrategy::class.java) {
            this.visible = visible
        }

        /**
         * apply is what the queue calls when replaying to a newly attached view; it only forwards
         * the stored argument.
         */
        override fun apply(view: MainView) {
            view.setMenuVisibility(visible)
        }
    }
}
