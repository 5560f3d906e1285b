/*
 * Declares the contract for a leave type picker. The presenter pushes the list of types and the
 * cancel-or-remove button setup, and can close the picker.
 */
package com.obtavio.actitime.presentation.view.leaveSelector

import android.support.annotation.DrawableRes
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface LeaveSelectorView : MvpView {

    data class LeaveTypeViewEntity(val id: Long, val name: String, @DrawableRes val iconId: Int, val isSelected: Boolean)

    fun setLeaveTypes(leaveTypes: List<LeaveTypeViewEntity>)

    /**
     * dismiss runs once and is not replayed on reattach, so a recreated view is not closed again.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun dismiss()

    fun configureCancelOrRemoveButton(@DrawableRes iconId: Int?, text: String)
}
