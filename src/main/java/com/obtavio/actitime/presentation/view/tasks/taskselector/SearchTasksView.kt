/*
 * Defines the contract for a screen that searches for tasks: focus control, an optional
 * preselected task, the result list with its query, an empty-results label, settings updates, plus
 * the alerts and base behaviour it inherits.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.text.Spannable

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Applies AddToEndSingleStrategy to every method here, so the view state keeps only the latest
 * call of each method.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SearchTasksView : BaseView, AlertView {

    fun preventAutoFocus()

    fun setFocus()

    fun configure(selectedTaskId: Long?)

    fun setNoTasksLabelVisibility(visible: Boolean)

    fun setTasks(tasks: List<TaskSearchViewItem>, query: String)

    fun updateGeneralSettings(generalSettings: GeneralSettings)

    /**
     * One search result row. Since this is a data class, equality compares every field, including
     * the Spannable name. syncStatusDrawable may be omitted and is then null.
     */
    data class TaskSearchViewItem(
            val id: Long,
            val name: Spannable,
            val projectName: String,
            val customerName: String,
            val alreadyExists: Boolean,
            @DrawableRes val syncStatusDrawable: Int? = null,
            @DrawableRes val backgroundRes: Int,
            @DrawableRes val workflowStatusIcon: Int,
            @ColorInt val workflowStatusIconColor: Int,
            @ColorInt val taskNameColor: Int,
            @ColorInt val levelsColor: Int,
            val commentsCount: Int
    )
}
