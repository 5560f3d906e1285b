/*
 * An empty view contract: it declares no commands, so the strategy annotation governs nothing.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SearchTaskContainerView : MvpView
