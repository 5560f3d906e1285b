/*
 * Marker view for the edit task container that adds nothing to the BaseView contract.
 */
package com.obtavio.actitime.presentation.view.tasks

import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface EditTaskContainerView : BaseView {
   
}
