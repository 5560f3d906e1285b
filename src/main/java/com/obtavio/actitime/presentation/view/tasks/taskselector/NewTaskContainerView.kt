/*
 * Declares a view type with no methods of its own beyond those it inherits from Moxy's MvpView.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface NewTaskContainerView : MvpView
