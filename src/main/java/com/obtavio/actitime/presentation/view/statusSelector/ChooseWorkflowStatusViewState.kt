/*
 * Stands between the presenter and any attached ChooseWorkflowStatusView, turning each call into a
 * command object that is queued and then forwarded to every view. Because the command is queued
 * before delivery, a view that attaches later can be brought up to date by replaying the queue.
 * Each command's apply simply calls the matching view method.
 */
package com.obtavio.actitime.presentation.view.statusSelector

import com.obtavio.actitime.presentation.view.statusSelector.ChooseWorkflowStatusView.ItemViewEntity
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `ChooseWorkflowStatusView$$State`: MvpViewState<ChooseWorkflowStatusView>(), ChooseWorkflowStatusView {


    //#region - Apply commands
    override fun setWorkflowStatuses(workflowStatuses: List<ItemViewEntity>) {
        val command = SetWorkflowStatusesCommand(workflowStatuses)
        // Queues the command first; under AddToEndSingleStrategy an earlier setWorkflowStatuses
        // command is dropped and this one goes to the end.
        mViewCommands.beforeApply(command)
        // With no view attached the call returns here and skips afterApply, but the command stays
        // in the queue for the next view.
        if (mViews == null || mViews.isEmpty()) return
        for (currentView in mViews) {
            currentView.setWorkflowStatuses(workflowStatuses)
        }
        mViewCommands.afterApply(command)
    }
    override fun setSelectedWorkflowStatus(selectedWorkflowStatusId: Long) {
        val command = SetSelectedWorkflowStatusCommand(selectedWorkflowStatusId)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (currentView in mViews) {
            currentView.setSelectedWorkflowStatus(selectedWorkflowStatusId)
        }
        mViewCommands.afterApply(command)
    }
    //#endregion

    /******************************************************************************
     *********************************  Command  **********************************
     ******************************************************************************/

    inner class SetWorkflowStatusesCommand(@JvmField val workflowStatuses: List<ItemViewEntity>)
        : ViewCommand<ChooseWorkflowStatusView>("setWorkflowStatuses", AddToEndSingleStrategy::class.java) {
        /**
         * Used when the queue is replayed, and gets the list captured when setWorkflowStatuses was
         * called.
         */
        override fun apply(view: ChooseWorkflowStatusView) {
            view.setWorkflowStatuses(workflowStatuses)
        }
    }
    /**
     * Holds only the id, so replay selects that id in whatever list the view was last given.
     */
    inner class SetSelectedWorkflowStatusCommand(@JvmField val selectedWorkflowStatusId: Long)
        : ViewCommand<ChooseWorkflowStatusView>("setSelectedWorkflowStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChooseWorkflowStatusView) {
            view.setSelectedWorkflowStatus(selectedWorkflowStatusId)
        }
    }
}
