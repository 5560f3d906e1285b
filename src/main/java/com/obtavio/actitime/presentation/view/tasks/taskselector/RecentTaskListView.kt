/*
 * Defines what a recent-task list screen must support: a row model with display text, a drawable,
 * colour resources and a comment count for each task, plus commands to set the title, the rows and
 * the empty-list label, show alerts and close. Each command is kept and replayed to a newly
 * attached view, except finish, which runs only once.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes

import com.obtavio.actitime.entities.IdEntity
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RecentTaskListView : BaseView, AlertView {
    data class RecentTaskItemView(
        override val id: Long,
        val name: String,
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
    ) : IdEntity

    /**
     * Runs once instead of being replayed, so a re-created screen is not closed again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finish()

    fun setTitle(title: String)
    fun setItems(items: List<RecentTaskItemView>)
    fun setNoItemsLabel(label: String)
}
