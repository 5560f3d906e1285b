/*
 * Declares what a presenter can tell the selector's navigation bar to do: set the list title and
 * the customers button text, enable or select the customers and projects buttons, and refresh
 * titles the view fills in itself.
 */
package com.obtavio.actitime.presentation.view.tasks.projectselector

import android.support.annotation.StringRes
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProjectSelectorNavigatorView: BaseView, AlertView {

    fun setListTitle(@StringRes title: Int)
    fun setCustomersButtonTitle(title: String)

    fun setCustomersButtonEnabled(enabled: Boolean)
    fun setCustomersButtonSelected(selected: Boolean)
    fun setProjectsButtonSelected(selected: Boolean)

    fun updateProjectsButtonTitle()
    fun updateTitleTextView()
}
