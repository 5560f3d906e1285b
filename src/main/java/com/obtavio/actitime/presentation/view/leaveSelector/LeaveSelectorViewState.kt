/*
 * Queues LeaveSelectorView calls so they also reach views attached later. setLeaveTypes and
 * configureCancelOrRemoveButton replace any earlier call of the same kind and are replayed on each
 * reattach. dismiss stays queued only until one view receives it. Each override registers its
 * command before checking for views and calls afterApply after delivering it.
 */
package com.obtavio.actitime.presentation.view.leaveSelector

import android.support.annotation.DrawableRes
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `LeaveSelectorView$$State` : MvpViewState<LeaveSelectorView>(), LeaveSelectorView {

    inner class SetLeaveTypesCommand(val leaveTypes: List<LeaveSelectorView.LeaveTypeViewEntity>)
        : ViewCommand<LeaveSelectorView>("setLeaveTypes", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LeaveSelectorView) {
            view.setLeaveTypes(leaveTypes)
        }
    }

    /**
     * iconId may be null, and the command forwards it unchanged.
     */
    inner class ConfigureCancelOrRemoveButtonCommand(@DrawableRes val iconId: Int?, val text: String) : ViewCommand<LeaveSelectorView>("configureCancelOrRemoveButton", AddToEndSingleStrategy::class.java) {

        override fun apply(view: LeaveSelectorView) {
            view.configureCancelOrRemoveButton(iconId, text)
        }
    }

    inner class DismissCommand : ViewCommand<LeaveSelectorView>("dismiss", OneExecutionStateStrategy::class.java) {

        override  fun apply(view: LeaveSelectorView) {
            view.dismiss()
        }
    }

    /**
     * For example, two setLeaveTypes calls made while no view is attached leave only the second
     * list queued, so the attaching view renders just that list.
     */
    override fun setLeaveTypes(leaveTypes: List<LeaveSelectorView.LeaveTypeViewEntity>) {
        val command = SetLeaveTypesCommand(leaveTypes)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLeaveTypes(leaveTypes)
        }

        mViewCommands.afterApply(command)
    }

    override fun configureCancelOrRemoveButton(@DrawableRes iconId: Int?, text: String) {
        val command = ConfigureCancelOrRemoveButtonCommand(iconId, text)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.configureCancelOrRemoveButton(iconId, text)
        }

        mViewCommands.afterApply(command)
    }

    override fun dismiss() {
        val command = DismissCommand()
        mViewCommands.beforeApply(command)

        // With no view attached, the dismiss command stays queued and closes the first view that
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.dismiss()
        }

        // Removes the dismiss command after delivery, so views attaching later are not closed.
        mViewCommands.afterApply(command)
    }
}
