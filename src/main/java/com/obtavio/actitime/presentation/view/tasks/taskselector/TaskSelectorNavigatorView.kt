/*
 * Navigation contract for the task selector. Every method uses AddToEndSingleStrategy, so only the
 * latest call of each is kept.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TaskSelectorNavigatorView : MvpView {

    /**
     * Calls without an argument pass false.
     */
    fun setInitialState(showNewTaskTab: Boolean = false)

    fun navigateToItem(item: Int)

    fun initBottomPanel(allowRoutingFromBottomPanel: Boolean)

    fun setNavigationViewVisible(isVisible: Boolean)

}
