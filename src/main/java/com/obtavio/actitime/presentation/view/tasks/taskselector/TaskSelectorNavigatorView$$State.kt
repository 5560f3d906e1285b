/*
 * Holds and forwards navigation calls for the task selector so that views attaching later are
 * restored to the latest navigation state. Each method builds a command, records it through
 * mViewCommands.beforeApply, and then calls the same method on every attached view. Stored
 * commands use AddToEndSingleStrategy, so each class keeps only its newest call, placed at the
 * end. On attach, the Moxy base class replays them in that order through each command's apply.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `TaskSelectorNavigatorView$$State` : MvpViewState<TaskSelectorNavigatorView>(), TaskSelectorNavigatorView {

    override fun navigateToItem(item: Int) {
        // After navigateToItem(1) then navigateToItem(3), only the command for 3 is stored, so a
        // new view goes straight to item 3.
        val navigateToItemCommand: ViewCommand<TaskSelectorNavigatorView> = NavigateToItemCommand(item)
        mViewCommands.beforeApply(navigateToItemCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.navigateToItem(item)
        }
        mViewCommands.afterApply(navigateToItemCommand)
    }

    override fun setInitialState(showNewTaskTab: Boolean) {
        // The argument has no default here, so the default false on the interface applies only to
        // callers that go through the interface type.
        val setInitialStateCommand1: ViewCommand<TaskSelectorNavigatorView> = SetInitialStateCommand(showNewTaskTab)
        mViewCommands.beforeApply(setInitialStateCommand1)
        // If no view is attached, the command waits to be replayed on attach, and afterApply is
        // skipped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setInitialState(showNewTaskTab)
        }
        mViewCommands.afterApply(setInitialStateCommand1)
    }

    override fun initBottomPanel(allowRoutingFromBottomPanel: Boolean) {
        val initBottomPanelCommand: ViewCommand<TaskSelectorNavigatorView> = InitBottomPanelCommand(allowRoutingFromBottomPanel)
        mViewCommands.beforeApply(initBottomPanelCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.initBottomPanel(allowRoutingFromBottomPanel)
        }
        mViewCommands.afterApply(initBottomPanelCommand)
    }

    override fun setNavigationViewVisible(isVisible: Boolean) {
        val setNavigationViewVisibleCommand: ViewCommand<TaskSelectorNavigatorView> = SetNavigationViewVisibleCommand(isVisible)
        mViewCommands.beforeApply(setNavigationViewVisibleCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setNavigationViewVisible(isVisible)
        }
        mViewCommands.afterApply(setNavigationViewVisibleCommand)
    }

    /**
     * Each nested command stores one argument and, on replay, repeats its method with the stored
     * value.
     */
    inner class SetNavigationViewVisibleCommand(
            val isVisible: Boolean
    ) : ViewCommand<TaskSelectorNavigatorView>("setNavigationViewVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskSelectorNavigatorView) {
            view.setNavigationViewVisible(isVisible)
        }
    }

    inner class InitBottomPanelCommand(
            val allowRoutingFromBottomPanel: Boolean
    ) : ViewCommand<TaskSelectorNavigatorView>("initBottomPanel", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskSelectorNavigatorView) {
            view.initBottomPanel(allowRoutingFromBottomPanel)
        }
    }

    inner class SetInitialStateCommand(
            val showNewTaskTab: Boolean
    ) : ViewCommand<TaskSelectorNavigatorView>("setInitialState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskSelectorNavigatorView) {
            view.setInitialState(showNewTaskTab)
        }
    }

    inner class NavigateToItemCommand(
            val item: Int
    ) : ViewCommand<TaskSelectorNavigatorView>("navigateToItem", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskSelectorNavigatorView) {
            view.navigateToItem(item)
        }
    }

}
