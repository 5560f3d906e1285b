/*
 * View contract for listing types of work and marking one as selected by id; under
 * AddToEndSingleStrategy only the latest call of each is kept for replay.
 */
package com.obtavio.actitime.presentation.view.tasks

import com.obtavio.actitime.entities.TypeOfWork
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ChooseTypeOfWorkView : MvpView {
    fun setTypesOfWork(tasks: List<TypeOfWork>)
    fun setSelectedTypeOfWork(selectedTypeOfWorkId: Long)
}
