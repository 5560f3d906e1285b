/*
 * Keeps and forwards the search screen's view calls so that any view attached now, or later, ends
 * up in the latest state. Each overridden method wraps its arguments in a command and hands it to
 * mViewCommands.beforeApply, which stores it under AddToEndSingleStrategy. It then calls the same
 * method on every attached view in mViews. When a view attaches afterwards, the Moxy base class
 * replays the stored commands through each command's apply. Because every command uses
 * AddToEndSingleStrategy, the stored state holds at most one command of each class, and the most
 * recently issued one sits last.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `SearchTasksView$$State` : MvpViewState<SearchTasksView>(), SearchTasksView {

    override fun updateGeneralSettings(generalSettings: GeneralSettings) {
        val setTasksCommand: ViewCommand<SearchTasksView> = UpdateGeneralSettingsCommand(generalSettings)
        // AddToEndSingleStrategy drops any stored command of the same class and appends this one,
        // so a view attached later sees only the newest settings.
        mViewCommands.beforeApply(setTasksCommand)
        // With no view attached, the command stays stored for replay on attach, and afterApply is
        // not reached.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateGeneralSettings(generalSettings)
        }
        // Reached only after at least one attached view has received the call directly.
        mViewCommands.afterApply(setTasksCommand)
    }

    override fun setTasks(tasks: List<SearchTasksView.TaskSearchViewItem>, query: String) {
        // The command holds the list by reference, so changing that list after this call also
        // changes what a later replay shows. For example, setTasks(a, "x") followed by setTasks(b,
        // "y") leaves only b with "y" stored.
        val setTasksCommand: ViewCommand<SearchTasksView> = SetTasksCommand(tasks, query)
        mViewCommands.beforeApply(setTasksCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTasks(tasks, query)
        }
        mViewCommands.afterApply(setTasksCommand)
    }

    override fun setNoTasksLabelVisibility(visible: Boolean) {
        // Stored separately from SetTasksCommand, so a replay restores both the list and the label
        // visibility, each at its latest value.
        val setNoTasksLabelVisibilityCommand: ViewCommand<SearchTasksView> = SetNoTasksLabelVisibilityCommand(visible)
        mViewCommands.beforeApply(setNoTasksLabelVisibilityCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setNoTasksLabelVisibility(visible)
        }
        mViewCommands.afterApply(setNoTasksLabelVisibilityCommand)
    }

    override fun configure(selectedTaskId: Long?) {
        // A null selectedTaskId is stored and replayed as null, just like any other value.
        val configureCommand: ViewCommand<SearchTasksView> = ConfigureCommand(selectedTaskId)
        mViewCommands.beforeApply(configureCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.configure(selectedTaskId)
        }
        mViewCommands.afterApply(configureCommand)
    }

    override fun preventAutoFocus() {
        // PreventAutoFocusCommand and SetFocusCommand are different classes, so both can be stored
        // at once. After setFocus then preventAutoFocus, a replay calls setFocus first and
        // preventAutoFocus second, because the newer call is moved to the end.
        val preventAutoFocusCommand: ViewCommand<SearchTasksView> = PreventAutoFocusCommand()
        mViewCommands.beforeApply(preventAutoFocusCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.preventAutoFocus()
        }
        mViewCommands.afterApply(preventAutoFocusCommand)
    }

    override fun setFocus() {
        val setFocusCommand: ViewCommand<SearchTasksView> = SetFocusCommand()
        mViewCommands.beforeApply(setFocusCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setFocus()
        }
        mViewCommands.afterApply(setFocusCommand)
    }

    override fun showAlert(
            @StringRes messageRes: Int?,
            @StringRes alertTitleRes: Int?,
            @StringRes okButtonTextRes: Int,
            @StringRes cancelButtonTextRes: Int?,
            onOkListener: (() -> Unit)?,
            onCancelListener: (() -> Unit)?,
            onDismissListener: () -> Unit,
            cancelable: Boolean,
            generalSettings: GeneralSettings?,
            vararg formatArgs: Any
    ) {
        // The vararg arrives here as an array and is stored as is, together with the listener
        // lambdas. A replay therefore reuses the same callbacks and arguments.
        val showAlertCommand: ViewCommand<SearchTasksView> = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(showAlertCommand)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            // The spread operator turns the stored array back into separate arguments, so views
            // get the same formatArgs as the caller passed.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
        mViewCommands.afterApply(showAlertCommand)
    }

    /**
     * Each command class's tag matches its method name, and its apply simply repeats the original
     * call on a newly attached view.
     */
    inner class SetFocusCommand : ViewCommand<SearchTasksView>("setFocus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.setFocus()
        }
    }

    inner class PreventAutoFocusCommand : ViewCommand<SearchTasksView>("preventAutoFocus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.preventAutoFocus()
        }
    }

    inner class ConfigureCommand(val selectedTaskId: Long?) : ViewCommand<SearchTasksView>("configure", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.configure(selectedTaskId)
        }
    }

    inner class UpdateGeneralSettingsCommand(val generalSettings: GeneralSettings) : ViewCommand<SearchTasksView>("updateGeneralSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.updateGeneralSettings(generalSettings)
        }
    }

    inner class SetTasksCommand(
            val tasks: List<SearchTasksView.TaskSearchViewItem>,
            val query: String
    ) : ViewCommand<SearchTasksView>("setTasks", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.setTasks(tasks, query)
        }
    }

    inner class SetNoTasksLabelVisibilityCommand(
            val visible: Boolean
    ) : ViewCommand<SearchTasksView>("setNoTasksLabelVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.setNoTasksLabelVisibility(visible)
        }
    }

    /**
     * Only the latest alert is kept, and nothing in this class removes it, so every view that
     * attaches later is shown that alert again with the same callbacks.
     */
    inner class ShowAlertCommand(
            val messageRes: Int?,
            val alertTitleRes: Int?,
            val okButtonTextRes: Int,
            val cancelButtonTextRes: Int?,
            val onOkListener: (() -> Unit)?,
            val onCancelListener: (() -> Unit)?,
            val onDismissListener: () -> Unit,
            val cancelable: Boolean,
            val generalSettings: GeneralSettings?,
            val formatArgs: Array<out Any>
    ) : ViewCommand<SearchTasksView>("showAlert", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SearchTasksView) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

}
