/*
 * Implements the view by turning each call into a command, registering it in mViewCommands and
 * then forwarding the call to every attached view. Because registration comes first, a view that
 * attaches later receives the kept commands on replay. afterApply runs only after a live delivery.
 */
package com.obtavio.actitime.presentation.view.datasync

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `DataSyncListView$$State` : MvpViewState<DataSyncListView>(), DataSyncListView {

    /**
     * Registers the command before checking for views, so the title survives even when no view is
     * attached yet.
     */
    override fun setTitle(@StringRes screenTitleRes: Int, generalSettings: GeneralSettings) {
        val command = SetTitleCommand(screenTitleRes, generalSettings)
        mViewCommands.beforeApply(command)
        // Without attached views the command stays queued for later replay
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        mViews.forEach { it.setTitle(screenTitleRes, generalSettings) }
        mViewCommands.afterApply(command)
    }

    /**
     * The "setTitle" tag is what the strategy matches on to replace an earlier title command with
     * this one.
     */
    inner class SetTitleCommand(
        @JvmField @StringRes val screenTitleRes: Int,
        @JvmField val generalSettings: GeneralSettings
    ) : ViewCommand<DataSyncListView>(
        "setTitle",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: DataSyncListView) {
            view.setTitle(screenTitleRes, generalSettings)
        }
    }

    override fun setItems(items: List<DataSyncListView.ListItem>) {
        val command = SetItemsCommand(items)
        mViewCommands.beforeApply(command)
        // Without attached views the command stays queued for later replay
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        mViews.forEach { it.setItems(items) }
        mViewCommands.afterApply(command)
    }

    /**
     * Holds the list reference exactly as passed, so a replay delivers that same list instance.
     */
    inner class SetItemsCommand(
        @JvmField val items: List<DataSyncListView.ListItem>
    ) : ViewCommand<DataSyncListView>(
        "setItems",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * Called during replay to reapply the stored list to a newly attached view.
         */
        override fun apply(view: DataSyncListView) {
            view.setItems(items)
        }
    }

}
