/*
 * Records each call a presenter makes on the customer-list screen as a command and forwards the
 * call to every attached view. Each public method follows the same order: build the command, let
 * the queue apply its strategy in beforeApply, call the views, then afterApply. When no view is
 * attached, the last two steps are skipped and the command waits in the queue for the next view.
 * The inner command classes hold the call arguments and re-issue the call on one view in apply.
 */
package com.obtavio.actitime.presentation.view.tasks.projectselector

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `ProjectSelectorCustomerListView$$State` : MvpViewState<ProjectSelectorCustomerListView>(),
        ProjectSelectorCustomerListView {

    /**
     * Under this strategy only the newest customer list stays queued, so a view attaching after
     * two calls receives just the second list.
     */
    inner class SetCustomersCommand(val customers: List<CustomerListItem>) :
            ViewCommand<ProjectSelectorCustomerListView>("setCustomers", AddToEndSingleStrategy::class.java) {
        /**
         * Expects a non-null view, since the !! throws otherwise.
         */
        override fun apply(view: ProjectSelectorCustomerListView?) {
            view!!.setCustomers(customers)
        }
    }

    inner class SetNoCustomersLabelVisibilityCommand(val visible: Boolean) :
            ViewCommand<ProjectSelectorCustomerListView>("setNoCustomersLabelVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorCustomerListView?) {
            view!!.setNoCustomersLabelVisibility(visible)
        }
    }

    /**
     * Has no arguments; under its strategy it stays in the queue only until afterApply runs after
     * some view has received it.
     */
    inner class UpdateNoCustomersLabelCommand :
            ViewCommand<ProjectSelectorCustomerListView>("updateNoCustomersLabel", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ProjectSelectorCustomerListView?) {
            view!!.updateNoCustomersLabel()
        }
    }

    inner class SetSelectedCustomerCommand(val customerId: Long) :
            ViewCommand<ProjectSelectorCustomerListView>("setSelectedCustomer", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorCustomerListView?) {
            view!!.setSelectedCustomer(customerId)
        }
    }

    /**
     * Keeps every alert argument, listeners included, so the whole dialog can be rebuilt on a view
     * that attaches later; formatArgs is held as an array and spread back into the vararg in
     * apply.
     */
    inner class ShowAlertCommand(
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
            ViewCommand<ProjectSelectorCustomerListView>("showAlert", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ProjectSelectorCustomerListView?) {
            view!!.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    /**
     * With no view attached, neither the views loop nor afterApply runs, so the command stays
     * queued for the next view; with views attached, each one gets the same list instance.
     */
    override fun setCustomers(customers: List<CustomerListItem>) {
        val command = SetCustomersCommand(customers)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setCustomers(customers) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setNoCustomersLabelVisibility(visible: Boolean) {
        val command = SetNoCustomersLabelVisibilityCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setNoCustomersLabelVisibility(visible) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Example: called while no view is attached, the command stays queued; once a view attaches
     * and runs it, afterApply removes it, so the label refresh happens once rather than on every
     * reattach.
     */
    override fun updateNoCustomersLabel() {
        val command = UpdateNoCustomersLabelCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.updateNoCustomersLabel() }
            mViewCommands.afterApply(command)
        }
    }

    override fun setSelectedCustomer(customerId: Long) {
        val command = SetSelectedCustomerCommand(customerId)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            mViews.forEach { it.setSelectedCustomer(customerId) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * messageRes, alertTitleRes, cancelButtonTextRes, the ok and cancel listeners and
     * generalSettings may be null and are passed to the views as received.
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

        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            // formatArgs arrives here as an array and must be spread with * to fill the view's
            // vararg parameter again.
            mViews.forEach { it.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs) }
            mViewCommands.afterApply(command)
        }
    }
}
