/*
 * Records each call made on the project-selector list view as a command and forwards it to every
 * attached view. Each method builds a command and hands it to the command queue before delivery,
 * so it can be replayed to views that attach later. It then calls the same method on each view and
 * reports completion to the queue. The strategy named in each command decides which past commands
 * survive for replay.
 */
package com.obtavio.actitime.presentation.view.tasks.projectselector

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Moxy finds this view state by its generated name, so the name must stay as is
class `ProjectSelectorProjectListView$$State` : MvpViewState<ProjectSelectorProjectListView>(), ProjectSelectorProjectListView {

    override fun setNoProjectsLabelVisibility(visible: Boolean) {
        val command = SetNoProjectsLabelVisibilityCommand(visible)
        // The command is queued before the empty-view check, so a call made while no view is
        // attached is still kept and reaches the next view that attaches.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so the queue treats the command as not yet delivered.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setNoProjectsLabelVisibility(visible)
        }

        // Lets the command's strategy drop or keep the command now that the views have run it.
        mViewCommands.afterApply(command)
    }

    override fun setSelectedProject(projectId: Long) {
        val command = SetSelectedProjectCommand(projectId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSelectedProject(projectId)
        }

        mViewCommands.afterApply(command)
    }

    override fun updateNoProjectsLabel() {
        // Under the one-execution strategy this command is removed once afterApply runs, so it is
        // replayed only if no view was attached when it was made.
        val command = UpdateNoProjectsLabelCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateNoProjectsLabel()
        }

        mViewCommands.afterApply(command)
    }

    override fun setProjects(projects: List<ProjectListItem>) {

        // The command holds this same list reference for replay, not a separate snapshot.
        val command = SetProjectsCommand(projects)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setProjects(projects)
        }

        mViewCommands.afterApply(command)
    }

    override fun showAlert(@StringRes messageRes: Int?, @StringRes alertTitleRes: Int?, @StringRes okButtonTextRes: Int, @StringRes cancelButtonTextRes: Int?, onOkListener: (() -> Unit)?, onCancelListener: (() -> Unit)?, onDismissListener: () -> Unit, cancelable: Boolean, generalSettings: GeneralSettings?, vararg formatArgs: Any) {
        // The vararg arrives as an array, is stored as one, and is spread back into a vararg on
        // every delivery. The listeners are held by the command, so a replayed alert calls the
        // same lambdas.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * With the add-to-end-single strategy, a new alert replaces any earlier queued alert, so only
     * the latest alert is shown again to a view that attaches.
     */
    inner class ShowAlertCommand(@StringRes val messageRes: Int?, @StringRes val alertTitleRes: Int?, @StringRes val okButtonTextRes: Int, @StringRes val cancelButtonTextRes: Int?, val onOkListener: (() -> Unit)?, val onCancelListener: (() -> Unit)?, val onDismissListener: () -> Unit, val cancelable: Boolean, val generalSettings: GeneralSettings?, val formatArgs: Array<out Any>) : ViewCommand<ProjectSelectorProjectListView>("showAlert", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorProjectListView) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    inner class SetSelectedProjectCommand(val projectId: Long) : ViewCommand<ProjectSelectorProjectListView>("setSelectedProject", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorProjectListView) {
            view.setSelectedProject(projectId)
        }
    }

    /**
     * Unlike the other commands, this one-time label refresh is not kept for replay once it has
     * been delivered.
     */
    inner class UpdateNoProjectsLabelCommand : ViewCommand<ProjectSelectorProjectListView>("updateNoProjectsLabel", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ProjectSelectorProjectListView) {
            view.updateNoProjectsLabel()
        }
    }

    inner class SetNoProjectsLabelVisibilityCommand(val visible: Boolean) : ViewCommand<ProjectSelectorProjectListView>("setNoProjectsLabelVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorProjectListView) {
            view.setNoProjectsLabelVisibility(visible)
        }
    }

    inner class SetProjectsCommand(val projects: List<ProjectListItem>) : ViewCommand<ProjectSelectorProjectListView>("setProjects", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ProjectSelectorProjectListView) {
            view.setProjects(projects)
        }
    }
}
