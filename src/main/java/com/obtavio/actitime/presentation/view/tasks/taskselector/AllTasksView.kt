/*
 * Declares what a presenter can tell a screen that lists customers, projects and tasks: titles,
 * enabled and selected flags for the button of each level, each level's list and current id, an
 * empty-list label, scrolling, and alerts through AlertView. The class-level
 * AddToEndSingleStrategy means the state class in this package keeps only the latest call of each
 * method and replays it to a view that attaches later.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.IdEntity
import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AllTasksView: BaseView, AlertView {

    fun setTitle(@StringRes resId: Int, generalSettings: GeneralSettings)
    fun setListTitle(title: String, generalSettings: GeneralSettings)

    fun setCustomersButtonTitle(title: String, isArchived: Boolean)
    fun setProjectsButtonTitle(title: String, isArchived: Boolean)
    fun setTasksButtonTitle(title: String)

    fun setCustomersButtonEnabled(enabled: Boolean)
    fun setCustomersButtonSelected(selected: Boolean)
    fun setProjectsButtonEnabled(enabled: Boolean)
    fun setProjectsButtonSelected(selected: Boolean)
    fun setTasksButtonEnabled(enabled: Boolean)
    fun setTasksButtonSelected(selected: Boolean)

    /**
     * The default body does nothing, so an implementation without an add-task button need not
     * override it; the state class still queues and forwards the call.
     */
    fun setAddTaskFabVisible(visible: Boolean) = Unit

    fun setCustomers(customers: List<CustomerListItem>)
    fun setCurrentCustomerId(customerId: Long?)
    fun setProjects(projects: List<ProjectListItem>)
    fun setCurrentProjectId(projectId: Long?)
    fun setTasks(tasks: List<TaskItemViewEntity>)

    fun setNoItemsLabel(@StringRes labelRes: Int, generalSettings: GeneralSettings)
    fun scrollToPosition(position: Int)

    data class TaskItemViewEntity(
        override val id: Long,
        val name: String,
        @DrawableRes val syncStatusDrawable: Int? = null,

        val alreadyExists: Boolean,

        @DrawableRes val backgroundRes: Int,

        @DrawableRes val workflowStatusIcon: Int,
        @ColorInt val workflowStatusIconColor: Int,

        @ColorInt val titleColor: Int,

        val commentsCount: Int
    ): IdEntity
}
