/*
 * Records every AllTasksView call as a command object and forwards it to the attached views, so a
 * view that attaches later can be rebuilt from the queue. Each override builds a command and hands
 * it to mViewCommands.beforeApply. Only when at least one view is attached does it call the same
 * method on each view and then report afterApply. Every command here uses Moxy's
 * AddToEndSingleStrategy, which drops an earlier queued command of the same kind and appends the
 * new one, so the queue holds at most one entry per method. When a view attaches, each queued
 * command's apply replays its stored arguments onto it.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

/**
 * Serves both as the AllTasksView that a presenter calls and as the command store. mViews and
 * mViewCommands come from MvpViewState, and every method below uses them in the same order:
 * beforeApply, then delivery, then afterApply.
 */
open class `AllTasksView$$State` : MvpViewState<AllTasksView>(), AllTasksView {

    /**
     * This method is the template for every forwarding method in this class. The command must
     * capture all arguments, because replay on a later view uses only the command's fields.
     */
    override fun setTitle(@StringRes resId: Int, generalSettings: GeneralSettings) {
        val command = SetTitleCommand(resId, generalSettings)
        // The command is queued before the view check, so a call made while no view is attached
        // still reaches the next view. With AddToEndSingleStrategy, a second setTitle call with a
        // different resId replaces the first instead of queuing behind it.
        mViewCommands.beforeApply(command)

        // mViews may be null or empty while no view is attached; delivery is then skipped and the
        // command waits in the queue.
        if(mViews!=null && !mViews.isEmpty()) {
            // Every attached view gets the same arguments: with two views attached, both see the
            // call before afterApply runs once.
            for (view in mViews) {
                view.setTitle(resId, generalSettings)
            }

            // This runs only after the call was actually delivered. The strategy decides here
            // whether the command stays queued, and under AddToEndSingleStrategy it stays for
            // replay.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The list title arrives as a ready string, whereas setTitle passes a string resource id. Both
     * carry GeneralSettings, so replay uses the settings of the original call.
     */
    override fun setListTitle(title: String, generalSettings: GeneralSettings) {
        val command = SetListTitleCommand(title, generalSettings)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setListTitle(title, generalSettings)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * The customer and project button titles carry isArchived with them, so a replayed title keeps
     * the archived flag it was set with; the tasks button title has no such flag.
     */
    override fun setCustomersButtonTitle(title: String, isArchived: Boolean) {
        val command = SetCustomersButtonTitleCommand(title, isArchived)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCustomersButtonTitle(title, isArchived)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setProjectsButtonTitle(title: String, isArchived: Boolean) {
        val command = SetProjectsButtonTitleCommand(title, isArchived)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setProjectsButtonTitle(title, isArchived)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setTasksButtonTitle(title: String) {
        val command = SetTasksButtonTitleCommand(title)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTasksButtonTitle(title)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * Enabled and selected are separate commands for each button. The queue can therefore hold six
     * button-state entries, one per method, and a new call to one never replaces another.
     */
    override fun setCustomersButtonEnabled(enabled: Boolean) {
        val command = SetCustomersButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCustomersButtonEnabled(enabled)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setCustomersButtonSelected(selected: Boolean) {
        val command = SetCustomersButtonSelectedCommand(selected)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCustomersButtonSelected(selected)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setProjectsButtonEnabled(enabled: Boolean) {
        val command = SetProjectsButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setProjectsButtonEnabled(enabled)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setProjectsButtonSelected(selected: Boolean) {
        val command = SetProjectsButtonSelectedCommand(selected)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setProjectsButtonSelected(selected)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setTasksButtonEnabled(enabled: Boolean) {
        val command = SetTasksButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTasksButtonEnabled(enabled)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setTasksButtonSelected(selected: Boolean) {
        val command = SetTasksButtonSelectedCommand(selected)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTasksButtonSelected(selected)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * Overrides the interface's empty default so the call is queued and forwarded like the others;
     * whether anything visible happens depends on the attached view's own override.
     */
    override fun setAddTaskFabVisible(visible: Boolean) {
        val command = SetAddTaskFabVisibleCommand(visible)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setAddTaskFabVisible(visible)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest customer list is kept for replay. The command holds the list passed in and
     * gives that same list to each later view.
     */
    override fun setCustomers(customers: List<CustomerListItem>) {
        val command = SetCustomersCommand(customers)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCustomers(customers)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * A null customerId is queued and forwarded as null, so replay hands null to the view exactly
     * as the original call did.
     */
    override fun setCurrentCustomerId(customerId: Long?) {
        val command = SetCurrentCustomerIdCommand(customerId)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCurrentCustomerId(customerId)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * The project list and the current project id are independent commands, so replay applies them
     * in the order they were last queued. For example, setCurrentProjectId(5) followed by
     * setProjects(list) leaves the id command ahead of the list command, and a reattached view
     * receives the id first.
     */
    override fun setProjects(projects: List<ProjectListItem>) {
        val command = SetProjectsCommand(projects)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setProjects(projects)
            }

            mViewCommands.afterApply(command)
        }
    }

    override fun setCurrentProjectId(projectId: Long?) {
        val command = SetCurrentProjectIdCommand(projectId)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCurrentProjectId(projectId)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * Each list entry is a TaskItemViewEntity row. A new list queues a new SetTasksCommand and
     * evicts the previous one, so a reattached view sees only the newest rows.
     */
    override fun setTasks(tasks: List<AllTasksView.TaskItemViewEntity>) {
        val command = SetTasksCommand(tasks)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTasks(tasks)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * The empty-list label is kept as a string resource id plus settings, like the title, so a
     * reattached view shows the same label.
     */
    override fun setNoItemsLabel(@StringRes labelRes: Int, generalSettings: GeneralSettings) {
        val command = SetNoItemsLabelCommand(labelRes, generalSettings)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setNoItemsLabel(labelRes, generalSettings)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * This call also uses AddToEndSingleStrategy, so the last requested position stays queued and
     * a view that attaches later is scrolled there again during replay.
     */
    override fun scrollToPosition(position: Int) {
        val command = ScrollToPositionCommand(position)
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.scrollToPosition(position)
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * formatArgs is a vararg, so inside this method it is an Array<out Any>. The same array is
     * stored in the command and spread again when it is delivered.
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
        vararg formatArgs: Any
    ) {
        // The command captures the three listener lambdas along with the resource ids, so a
        // replayed alert calls back into whatever those lambdas closed over at the time of this
        // call.
        val command =
                ShowAlertCommand(
                        messageRes,
                        alertTitleRes,
                        okButtonTextRes,
                        cancelButtonTextRes,
                        onOkListener,
                        onCancelListener,
                        onDismissListener,
                        cancelable,
                        generalSettings,
                        formatArgs
                )
        mViewCommands.beforeApply(command)

        if(mViews!=null && !mViews.isEmpty()) {
            for (view in mViews) {
                // The spread operator turns the stored array back into separate vararg arguments.
                // Without it, the view would receive a single element that is the array itself.
                view.showAlert(
                        messageRes,
                        alertTitleRes,
                        okButtonTextRes,
                        cancelButtonTextRes,
                        onOkListener,
                        onCancelListener,
                        onDismissListener,
                        cancelable,
                        generalSettings,
                        *formatArgs
                )
            }

            mViewCommands.afterApply(command)
        }
    }

    /**
     * Holds every showAlert argument for replay. okButtonTextRes, onDismissListener and cancelable
     * are non-null, while the message, title and cancel-text ids, the ok and cancel listeners and
     * generalSettings may be null.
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
        val formatArgs: Array<out Any>
    ): ViewCommand<AllTasksView>(
            "showAlert",
            AddToEndSingleStrategy::class.java
    ) {

        /**
         * Named arguments keep the ten parameters from being swapped during replay, and formatArgs
         * = *formatArgs spreads the stored array into the vararg slot.
         */
        override fun apply(view: AllTasksView) {
            view.showAlert(
                    messageRes = messageRes,
                    alertTitleRes = alertTitleRes,
                    okButtonTextRes = okButtonTextRes,
                    cancelButtonTextRes = cancelButtonTextRes,
                    onOkListener = onOkListener,
                    onCancelListener = onCancelListener,
                    onDismissListener = onDismissListener,
                    cancelable = cancelable,
                    generalSettings = generalSettings,
                    formatArgs = *formatArgs
            )
        }
    }

    /**
     * In each command, the first constructor argument is a tag equal to the method name. The
     * second is the strategy class MvpViewState uses to place the command in the queue.
     */
    inner class ScrollToPositionCommand(
        val position: Int
    ): ViewCommand<AllTasksView>(
            "scrollToPosition",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.scrollToPosition(position)
        }
    }

    inner class SetNoItemsLabelCommand(
        @StringRes val labelRes: Int,
        val generalSettings: GeneralSettings
    ): ViewCommand<AllTasksView>(
            "setNoItemsLabel",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setNoItemsLabel(labelRes, generalSettings)
        }
    }

    inner class SetTasksCommand(
        val tasks: List<AllTasksView.TaskItemViewEntity>
    ): ViewCommand<AllTasksView>(
            "setTasks",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setTasks(tasks)
        }
    }

    /**
     * projectId is nullable and is stored as it is, so apply passes a null through unchanged.
     */
    inner class SetCurrentProjectIdCommand(
        val projectId: Long?
    ): ViewCommand<AllTasksView>(
            "setCurrentProjectId",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setCurrentProjectId(projectId)
        }
    }

    inner class SetProjectsCommand(
        val projects: List<ProjectListItem>
    ): ViewCommand<AllTasksView>(
            "setProjects",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setProjects(projects)
        }
    }

    inner class SetCurrentCustomerIdCommand(
        val customerId: Long?
    ) : ViewCommand<AllTasksView>(
            "setCurrentCustomerId",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setCurrentCustomerId(customerId)
        }
    }

    inner class SetCustomersCommand(
        val customers: List<CustomerListItem>
    ): ViewCommand<AllTasksView>(
            "setCustomers",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setCustomers(customers)
        }
    }

    /**
     * Replaying this on a view that keeps the interface's empty default has no visible effect, but
     * the command is still queued like the others.
     */
    inner class SetAddTaskFabVisibleCommand(
        val visible: Boolean
    ): ViewCommand<AllTasksView>(
            "setAddTaskFabVisible",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setAddTaskFabVisible(visible)
        }
    }

    /**
     * Each of the six button enabled and selected commands carries one Boolean. apply sets only
     * that flag and leaves titles and the other flags to their own commands.
     */
    inner class SetTasksButtonSelectedCommand(
        val selected: Boolean
    ) : ViewCommand<AllTasksView>(
            "setTasksButtonSelected",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setTasksButtonSelected(selected)
        }
    }

    inner class SetTasksButtonEnabledCommand(
        val enabled: Boolean
    ): ViewCommand<AllTasksView>(
            "setTasksButtonEnabled",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setTasksButtonEnabled(enabled)
        }
    }

    inner class SetProjectsButtonSelectedCommand(
        val selected: Boolean
    ): ViewCommand<AllTasksView>(
            "setProjectsButtonSelected",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setProjectsButtonSelected(selected)
        }
    }

    inner class SetProjectsButtonEnabledCommand(
        val enabled: Boolean
    ): ViewCommand<AllTasksView>(
            "setProjectsButtonEnabled",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setProjectsButtonEnabled(enabled)
        }
    }

    inner class SetCustomersButtonSelectedCommand(
        val selected: Boolean
    ): ViewCommand<AllTasksView>(
            "setCustomersButtonSelected",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setCustomersButtonSelected(selected)
        }
    }

    inner class SetCustomersButtonEnabledCommand(
        val enabled: Boolean
    ): ViewCommand<AllTasksView>(
            "setCustomersButtonEnabled",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setCustomersButtonEnabled(enabled)
        }
    }

    inner class SetTasksButtonTitleCommand(
        val title: String
    ): ViewCommand<AllTasksView>(
            "setTasksButtonTitle",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setTasksButtonTitle(title)
        }
    }

    inner class SetProjectsButtonTitleCommand(
        val title: String,
        val isArchived: Boolean
    ): ViewCommand<AllTasksView>(
            "setProjectsButtonTitle",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setProjectsButtonTitle(title, isArchived)
        }
    }

    inner class SetCustomersButtonTitleCommand(
        val title: String,
        val isArchived: Boolean
    ): ViewCommand<AllTasksView>(
            "setCustomersButtonTitle",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setCustomersButtonTitle(title, isArchived)
        }
    }

    /**
     * generalSettings is stored with the title, so apply uses the settings from the original call
     * rather than any supplied later.
     */
    inner class SetListTitleCommand(
        val title: String,
        val generalSettings: GeneralSettings
    ): ViewCommand<AllTasksView>(
            "setListTitle",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setListTitle(title, generalSettings)
        }
    }

    /**
     * This is the last command kind and, like the others, adds no logic of its own: apply calls
     * setTitle with the resId and generalSettings saved when the command was built.
     */
    inner class SetTitleCommand(
        @StringRes val resId: Int,
        val generalSettings: GeneralSettings
    ): ViewCommand<AllTasksView>(
            "setTitle",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: AllTasksView) {
            view.setTitle(resId, generalSettings)
        }
    }
}
