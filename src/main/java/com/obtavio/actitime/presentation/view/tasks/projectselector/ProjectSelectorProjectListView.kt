/*
 * Declares the calls a presenter makes on the project list screen; by default the view state keeps
 * only the latest call of each method for replay.
 */
package com.obtavio.actitime.presentation.view.tasks.projectselector

import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProjectSelectorProjectListView : BaseView, AlertView {
    fun setProjects(projects: List<ProjectListItem>)
    fun setNoProjectsLabelVisibility(visible: Boolean)

    /**
     * Overrides that default: this refresh runs once and is not replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateNoProjectsLabel()

    fun setSelectedProject(projectId: Long)
}
