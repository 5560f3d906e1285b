/*
 * Queues and forwards each call a presenter makes on the selector's navigation bar, so views that
 * attach later are brought to the latest state. Each method wraps its arguments in a command and
 * passes it to the queue's beforeApply. It then calls every attached view and runs afterApply,
 * skipping both when no view is attached. Every command here uses the strategy that keeps only the
 * newest command of its type, including the two argument-free refreshes and the alert, so the
 * queue holds at most one of each.
 */
package com.obtavio.actitime.presentation.view.tasks.projectselector

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `ProjectSelectorNavigatorView$$State` : MvpViewState<ProjectSelectorNavigatorView>(),
        ProjectSelectorNavigatorView {

    inner class SetListTitleCommand(@StringRes val title: Int) :
            ViewCommand<ProjectSelectorNavigatorView>("setListTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.setListTitle(title)
        }
    }

    /**
     * Unlike the list title, this carries ready-made text, so the queue holds the string as
     * passed.
     */
    inner class SetCustomersButtonTitleCommand(val title: String) :
            ViewCommand<ProjectSelectorNavigatorView>("setCustomersButtonTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.setCustomersButtonTitle(title)
        }
    }

    inner class SetCustomersButtonEnabledCommand(val enabled: Boolean) :
            ViewCommand<ProjectSelectorNavigatorView>("setCustomersButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.setCustomersButtonEnabled(enabled)
        }
    }

    /**
     * Example: setCustomersButtonSelected(true) then setCustomersButtonSelected(false) with no
     * view attached leaves only the false command queued, so a new view receives false once.
     */
    inner class SetCustomersButtonSelectedCommand(val selected: Boolean) :
            ViewCommand<ProjectSelectorNavigatorView>("setCustomersButtonSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.setCustomersButtonSelected(selected)
        }
    }

    inner class SetProjectsButtonSelectedCommand(val selected: Boolean) :
            ViewCommand<ProjectSelectorNavigatorView>("setProjectsButtonSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.setProjectsButtonSelected(selected)
        }
    }

    /**
     * Has no arguments, so replaying it only re-runs the view's own updateTitleTextView; a
     * repeated call replaces the queued copy instead of adding a second.
     */
    inner class UpdateTitleTextViewCommand :
            ViewCommand<ProjectSelectorNavigatorView>("updateTitleTextView", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.updateTitleTextView()
        }
    }

    /**
     * Like the title refresh, this keeps a single queued copy, so a reattached view runs
     * updateProjectsButtonTitle once even after many calls.
     */
    inner class UpdateProjectsButtonTitleCommand :
            ViewCommand<ProjectSelectorNavigatorView>("updateProjectsButtonTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.updateProjectsButtonTitle()
        }
    }

    /**
     * Stays in the queue after being shown, so a view attaching later is shown the same alert
     * again, with the same listeners; a newer alert replaces it.
     */
    inner class ShowAlertCommand (
            @StringRes val messageRes: Int?,
            @StringRes val alertTitleRes: Int?,
            @StringRes val okButtonTextRes: Int,
            @StringRes val cancelButtonTextRes: Int?,
            val onOkListener: Function0<Unit>?,
            val onCancelListener: Function0<Unit>?,
            val onDismissListener: Function0<Unit>,
            val cancelable: Boolean,
            val generalSettings: GeneralSettings?,
            val formatArgs: Array<out Any>) :
            ViewCommand<ProjectSelectorNavigatorView>("showAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProjectSelectorNavigatorView?) {
            view!!.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    override fun setListTitle(@StringRes title: Int) {
        val command = SetListTitleCommand(title)
        mViewCommands.beforeApply(command)
        // The views loop and afterApply run only when at least one view is attached; otherwise the
        // command waits in the queue from beforeApply on.
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setListTitle(title) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setCustomersButtonTitle(title: String) {
        val command = SetCustomersButtonTitleCommand(title)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setCustomersButtonTitle(title) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setCustomersButtonEnabled(enabled: Boolean) {
        val command = SetCustomersButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setCustomersButtonEnabled(enabled) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setCustomersButtonSelected(selected: Boolean) {
        val command = SetCustomersButtonSelectedCommand(selected)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setCustomersButtonSelected(selected) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setProjectsButtonSelected(selected: Boolean) {
        val command = SetProjectsButtonSelectedCommand(selected)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setProjectsButtonSelected(selected) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * beforeApply has already dropped any earlier refresh command, so repeated calls leave a
     * single entry.
     */
    override fun updateTitleTextView() {
        val command = UpdateTitleTextViewCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.updateTitleTextView() }
            mViewCommands.afterApply(command)
        }
    }

    override fun updateProjectsButtonTitle() {
        val command = UpdateProjectsButtonTitleCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.updateProjectsButtonTitle() }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The nullable resource ids and listeners are stored and forwarded as received, null included.
     */
    override fun showAlert(
            @StringRes messageRes: Int?,
            @StringRes alertTitleRes: Int?,
            @StringRes okButtonTextRes: Int,
            @StringRes cancelButtonTextRes: Int?,
            onOkListener: Function0<Unit>?,
            onCancelListener: Function0<Unit>?,
            onDismissListener: Function0<Unit>,
            cancelable: Boolean,
            generalSettings: GeneralSettings?,
            vararg formatArgs: Any) {

        // formatArgs is captured as the array the vararg produced, and the command spreads it back
        // with * on replay.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            // Every attached view receives its own showAlert call with the same listener
            // instances.
            mViews.forEach { it.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs) }
            mViewCommands.afterApply(command)
        }
    }
}
