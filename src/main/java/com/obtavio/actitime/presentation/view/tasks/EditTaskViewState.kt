/*
 * Records each call made on EditTaskView as a Moxy ViewCommand and forwards it to the attached
 * views, so a view that attaches later or is recreated can be brought to the same state. Each
 * override builds a command holding its arguments and passes it to mViewCommands.beforeApply,
 * which updates the queue by the command's strategy. It then calls the method on every attached
 * view and finally calls afterApply. The inner command classes carry the arguments and, in apply,
 * repeat the same call on one view when the queue is replayed. All commands use
 * AddToEndSingleStrategy except FinishCommand, which uses OneExecutionStateStrategy.
 */
package com.obtavio.actitime.presentation.view.tasks

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.common.ConflictData
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import org.threeten.bp.LocalDate

/**
 * Implements EditTaskView itself, so a presenter can call it whether or not a real view is
 * attached; mViews holds the attached views and mViewCommands the queue replayed to them. The type
 * argument is nullable, which is why every view is asserted with !! before use.
 */
open class `EditTaskView$$State` : MvpViewState<EditTaskView?>(), EditTaskView {

    override fun setName(name: String) {
        // The command is built before checking for views, so the name is recorded even when
        // nothing is attached yet.
        val command = SetNameCommand(name)
        // Under AddToEndSingleStrategy, beforeApply drops any earlier SetNameCommand and appends
        // this one; for example setName("A") then setName("B") leaves only the "B" command queued
        // for replay.
        mViewCommands.beforeApply(command)
        // With no view attached the method stops here: the command stays queued and is applied
        // when a view attaches, and afterApply is skipped.
        if (mViews == null || mViews.isEmpty()) return
        // Attached views get the call directly; the queued command is used only for later replay.
        for (view in mViews) {
            view!!.setName(name)
        }
        // For AddToEndSingleStrategy afterApply leaves the command in place, so it is replayed if
        // the view is recreated.
        mViewCommands.afterApply(command)
    }

    /**
     * A null deadline is recorded like any other value, so it replaces a previously queued date
     * and a re-attached view receives null rather than the old date.
     */
    override fun setDeadLineDate(deadlineDate: LocalDate?) {
        val command = SetDeadLineDateCommand(deadlineDate)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setDeadLineDate(deadlineDate)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null estimate is stored and replayed as null, replacing an earlier numeric estimate.
     */
    override fun setEstimate(estimatedTime: Int?) {
        val command = SetEstimateCommand(estimatedTime)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setEstimate(estimatedTime)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the most recent description survives in the queue, so a recreated view shows the latest
     * text even if this was called many times while detached.
     */
    override fun setDescription(description: String) {
        val command = SetDescriptionCommand(description)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setDescription(description)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Title and archived flag travel in one command, so replay restores them as a matching pair
     * rather than mixing values from different calls.
     */
    override fun setCustomersButtonTitle(title: String, customerArchived: Boolean) {
        val command = SetCustomersButtonTitleCommand(title, customerArchived)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setCustomersButtonTitle(title, customerArchived)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A later call replaces both the project title and its archived flag at once.
     */
    override fun setProjectsButtonTitle(title: String, projectArchived: Boolean) {
        val command = SetProjectsButtonTitleCommand(title, projectArchived)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setProjectsButtonTitle(title, projectArchived)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Replay restores only the name passed here; the selected id shown by the type-of-work dialog
     * is kept separately by SetTypeOfWorkDialogVisibilityCommand.
     */
    override fun setTypeOfWork(typeOfWorkName: String) {
        val command = SetTypeOfWorkCommand(typeOfWorkName)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setTypeOfWork(typeOfWorkName)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Showing and hiding share one command type, so (true, date) followed by (false, null) leaves
     * only the hide call queued, and a recreated view does not reopen the picker.
     */
    override fun setDeadlinePickerVisibility(visible: Boolean, initialDeadLine: LocalDate?) {
        val command = SetDeadlinePickerVisibilityCommand(visible, initialDeadLine)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setDeadlinePickerVisibility(visible, initialDeadLine)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The argument is a string resource id, queued as a raw Int and resolved only by the view.
     */
    override fun setTitle(@StringRes titleRes: Int) {
        val command = SetTitleCommand(titleRes)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setTitle(titleRes)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Repeated visibility changes share one queued command, so replay applies only the last value.
     */
    override fun setSubmitButtonVisibility(visible: Boolean) {
        val command = SetSubmitButtonVisibilityCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setSubmitButtonVisibility(visible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Independent of the submit button: each visibility has its own command type and latest value.
     */
    override fun setDeleteButtonVisibility(visible: Boolean) {
        val command = SetDeleteButtonVisibilityCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setDeleteButtonVisibility(visible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Passing false replaces a queued true, which keeps a recreated view from showing the deleting
     * dialog again.
     */
    override fun setDeletingDialogVisibility(visible: Boolean) {
        val command = SetDeletingDialogVisibilityCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setDeletingDialogVisibility(visible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null error is queued like a resource id, so null after an error replaces the error command
     * and the view is replayed with null.
     */
    override fun showNameError(@StringRes error: Int?) {
        val command = ShowNameErrorCommand(error)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.showNameError(error)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The null default for selectedTypeOfWorkId comes from the interface; Kotlin overrides inherit
     * it, so callers of this class can still omit it.
     */
    override fun setTypeOfWorkDialogVisibility(visible: Boolean, selectedTypeOfWorkId: Long?) {
        val command = SetTypeOfWorkDialogVisibilityCommand(visible, selectedTypeOfWorkId)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setTypeOfWorkDialogVisibility(visible, selectedTypeOfWorkId)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Both ids default to null through the interface; they are stored with the visibility so a
     * replay reopens the dialog for the same task and selection.
     */
    override fun setWorkflowStatusesDialogVisibility(visible: Boolean, taskId: Long?, selectedWorkflowStatusId: Long?) {
        val command = SetWorkflowStatusesDialogVisibilityCommand(visible, taskId, selectedWorkflowStatusId)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setWorkflowStatusesDialogVisibility(visible, taskId, selectedWorkflowStatusId)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * onlyIfBgWasNull defaults to false through the interface and is stored with the background
     * id, so the view receives the same pair on replay.
     */
    override fun setNameFieldBackground(@DrawableRes background: Int?, onlyIfBgWasNull: Boolean) {
        val command = SetNameFieldBackgroundCommand(background, onlyIfBgWasNull)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setNameFieldBackground(background, onlyIfBgWasNull)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest enabled state of the create button is replayed.
     */
    override fun setCreateButtonEnabled(isEnabled: Boolean) {
        val command = SetCreateButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setCreateButtonEnabled(isEnabled)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * isReadOnly and canDeleteTask are replayed together from one command, replacing any earlier
     * pair.
     */
    override fun setReadonly(isReadOnly: Boolean, canDeleteTask: Boolean) {
        val command = SetReadonlyCommand(isReadOnly, canDeleteTask)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setReadonly(isReadOnly, canDeleteTask)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The command keeps references to both objects while queued; conflictData may be null and is
     * then replayed as null.
     */
    override fun setConflictData(conflictData: ConflictData?, generalSettings: GeneralSettings) {
        val command = SetConflictDataCommand(conflictData, generalSettings)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setConflictData(conflictData, generalSettings)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each field's highlight has its own command type, so toggling the task name does not displace
     * queued project or type-of-work highlight commands.
     */
    override fun setTaskNameHighlighted(highlighted: Boolean) {
        val command = SetTaskNameHighlightedCommand(highlighted)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setTaskNameHighlighted(highlighted)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest project highlight value is kept, apart from the other highlights.
     */
    override fun setProjectNameHighlighted(highlighted: Boolean) {
        val command = SetProjectNameHighlightedCommand(highlighted)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setProjectNameHighlighted(highlighted)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Kept apart from the task and project highlights in the queue.
     */
    override fun setTypeOfWorkNameHighlighted(highlighted: Boolean) {
        val command = SetTypeOfWorkNameHighlightedCommand(highlighted)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setTypeOfWorkNameHighlighted(highlighted)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Without an argument, a second call only swaps the queued command for an identical one;
     * replay repeats the call as is.
     */
    override fun setWorkflowStatusNameHighlighted() {
        val command = SetWorkflowStatusNameHighlightedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setWorkflowStatusNameHighlighted()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The latest showClose value is what a recreated view receives.
     */
    override fun showCloseButton(showClose: Boolean) {
        val command = ShowCloseButtonCommand(showClose)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.showCloseButton(showClose)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The entity is kept by reference and replayed with the same id, icon, colours and name passed
     * here.
     */
    override fun setStatus(workflowStatusViewEntity: EditTaskView.WorkflowStatusViewEntity) {
        val command = SetStatusCommand(workflowStatusViewEntity)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setStatus(workflowStatusViewEntity)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Separate from setStatus, so the editing flag and the displayed status are replaced
     * independently in the queue.
     */
    override fun setStatusEditingEnabled(statusEditingEnabled: Boolean) {
        val command = SetStatusEditingEnabledCommand(statusEditingEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setStatusEditingEnabled(statusEditingEnabled)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Carries no data; replay simply calls updateNameHint again on the new view.
     */
    override fun updateNameHint() {
        val command = UpdateNameHintCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.updateNameHint()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * finish uses OneExecutionStateStrategy: beforeApply appends the command, and when views are
     * attached the call runs and afterApply removes it, so a recreated view is not finished again.
     * With no view attached the early return leaves it queued, so finish reaches the next view
     * that attaches.
     */
    override fun finish() {
        val command = FinishCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.finish()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The count is passed through unchanged; only the latest value is replayed.
     */
    override fun setCommentsCount(commentsCount: Int) {
        val command = SetCommentsCountCommand(commentsCount)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setCommentsCount(commentsCount)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Visibility and enabled state of the comments area use separate commands, so each keeps its
     * own latest value.
     */
    override fun setCommentsVisible(isVisible: Boolean) {
        val command = SetCommentsVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setCommentsVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Replay restores only the enabled state passed last.
     */
    override fun setCommentsEnabled(isEnabled: Boolean) {
        val command = SetCommentsEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setCommentsEnabled(isEnabled)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * formatArgs arrives as an array, is stored in the command, and is spread back with * for each
     * view so the view sees separate arguments again.
     */
    override fun showAlert(messageRes: Int?, alertTitleRes: Int?, okButtonTextRes: Int,
                           cancelButtonTextRes: Int?, onOkListener: (() -> Unit)?, onCancelListener: (() -> Unit)?,
                           onDismissListener: () -> Unit, cancelable: Boolean, generalSettings: GeneralSettings?,
                           vararg formatArgs: Any) {
        // Besides the resource ids, the command holds the listener lambdas; they stay referenced
        // while the command is queued and are handed to the view again on replay, so the alert can
        // reappear after the view is recreated.
        val command =
                ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener,
                        onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.showAlert(
                    messageRes,
                    alertTitleRes,
                    okButtonTextRes,
                    cancelButtonTextRes,
                    onOkListener,
                    onCancelListener,
                    onDismissListener,
                    cancelable,
                    generalSettings,
                    *formatArgs
            )
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The same ExitAlertListener instance is stored and given to a recreated view; calling again
     * with isVisible false replaces a queued show command.
     */
    override fun setExitAlertVisibility(isVisible: Boolean, exitAlertListener: ExitAlertView.ExitAlertListener,
                                        isSaveButtonVisible: Boolean) {
        val command =
                SetExitAlertVisibilityCommand(isVisible, exitAlertListener, isSaveButtonVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view!!.setExitAlertVisibility(isVisible, exitAlertListener, isSaveButtonVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each inner command is built with a tag equal to its method name and a strategy class; as an
     * inner class it also keeps a reference to the enclosing state object.
     */
    inner class SetExitAlertVisibilityCommand(
            val isVisible: Boolean,
            val exitAlertListener: ExitAlertView.ExitAlertListener,
            val isSaveButtonVisible: Boolean
    ) : ViewCommand<EditTaskView?>("setExitAlertVisibility", AddToEndSingleStrategy::class.java) {
        /**
         * apply is what the state calls when replaying the queue onto one view; the !! is there
         * because the command is typed on the nullable EditTaskView?.
         */
        override fun apply(view: EditTaskView?) {
            view!!.setExitAlertVisibility(isVisible, exitAlertListener, isSaveButtonVisible)
        }

    }

    /**
     * formatArgs is typed Array<out Any> so it can hold the vararg array that showAlert receives.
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
    ) : ViewCommand<EditTaskView?>("showAlert", AddToEndSingleStrategy::class.java) {
        /**
         * The stored array is spread back into separate arguments, matching the live call in
         * showAlert.
         */
        override fun apply(view: EditTaskView?) {
            view!!.showAlert(messageRes,
                    alertTitleRes,
                    okButtonTextRes,
                    cancelButtonTextRes,
                    onOkListener,
                    onCancelListener,
                    onDismissListener,
                    cancelable,
                    generalSettings,
                    *formatArgs
            )
        }

    }

    /**
     * Replays the stored enabled flag for the comments area.
     */
    inner class SetCommentsEnabledCommand(
            val isEnabled: Boolean
    ) : ViewCommand<EditTaskView?>("setCommentsEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setCommentsEnabled(isEnabled)
        }

    }

    /**
     * Replays the stored visibility of the comments area.
     */
    inner class SetCommentsVisibleCommand(
            val isVisible: Boolean
    ) : ViewCommand<EditTaskView?>("setCommentsVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setCommentsVisible(isVisible)
        }

    }

    /**
     * Replays the stored comment count on the view being restored.
     */
    inner class SetCommentsCountCommand(
            val commentsCount: Int
    ) : ViewCommand<EditTaskView?>("setCommentsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setCommentsCount(commentsCount)
        }

    }

    /**
     * The only command with OneExecutionStateStrategy; it carries no arguments and apply just
     * calls finish on the view.
     */
    inner class FinishCommand()
        : ViewCommand<EditTaskView?>("finish", OneExecutionStateStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.finish()
        }

    }

    /**
     * Holds the editing flag apart from the displayed status.
     */
    inner class SetStatusEditingEnabledCommand(
            val statusEditingEnabled: Boolean
    ) : ViewCommand<EditTaskView?>("setStatusEditingEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setStatusEditingEnabled(statusEditingEnabled)
        }

    }

    /**
     * Holds the status entity and replays it unchanged.
     */
    inner class SetStatusCommand(
            val workflowStatusViewEntity: EditTaskView.WorkflowStatusViewEntity
    ) : ViewCommand<EditTaskView?>("setStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setStatus(workflowStatusViewEntity)
        }

    }

    /**
     * Replays whether the close button is shown.
     */
    inner class ShowCloseButtonCommand(
            val showClose: Boolean
    ) : ViewCommand<EditTaskView?>("showCloseButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.showCloseButton(showClose)
        }

    }

    /**
     * No fields: every instance replays the same call, which is why replacing one with another
     * changes nothing.
     */
    inner class SetWorkflowStatusNameHighlightedCommand
        : ViewCommand<EditTaskView?>("setWorkflowStatusNameHighlighted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setWorkflowStatusNameHighlighted()
        }

    }

    /**
     * Replays the type-of-work highlight flag.
     */
    inner class SetTypeOfWorkNameHighlightedCommand(
            val highlighted: Boolean
    ) : ViewCommand<EditTaskView?>("setTypeOfWorkNameHighlighted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setTypeOfWorkNameHighlighted(highlighted)
        }

    }

    /**
     * Replays the project highlight flag.
     */
    inner class SetProjectNameHighlightedCommand(
            val highlighted: Boolean
    ) : ViewCommand<EditTaskView?>("setProjectNameHighlighted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setProjectNameHighlighted(highlighted)
        }

    }

    /**
     * Replays the task-name highlight flag.
     */
    inner class SetTaskNameHighlightedCommand(
            val highlighted: Boolean
    ) : ViewCommand<EditTaskView?>("setTaskNameHighlighted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setTaskNameHighlighted(highlighted)
        }

    }

    /**
     * Keeps conflictData, which may be null, together with the settings it is shown with.
     */
    inner class SetConflictDataCommand(
            val conflictData: ConflictData?,
            val generalSettings: GeneralSettings
    ) : ViewCommand<EditTaskView?>("setConflictData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setConflictData(conflictData, generalSettings)
        }

    }

    /**
     * Keeps the read-only flag and the delete permission as one pair.
     */
    inner class SetReadonlyCommand(
            val isReadOnly: Boolean,
            val canDeleteTask: Boolean
    ) : ViewCommand<EditTaskView?>("setReadonly", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setReadonly(isReadOnly, canDeleteTask)
        }

    }

    /**
     * Replays the create button's enabled state.
     */
    inner class SetCreateButtonEnabledCommand(
            val isEnabled: Boolean
    ) : ViewCommand<EditTaskView?>("setCreateButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setCreateButtonEnabled(isEnabled)
        }

    }

    /**
     * background is a nullable drawable resource id; both values go back to the view unchanged.
     */
    inner class SetNameFieldBackgroundCommand(
            val background: Int?,
            val onlyIfBgWasNull: Boolean
    ) : ViewCommand<EditTaskView?>("setNameFieldBackground", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setNameFieldBackground(background, onlyIfBgWasNull)
        }

    }

    /**
     * Holds the visibility and both optional ids from the last dialog call.
     */
    inner class SetWorkflowStatusesDialogVisibilityCommand(
            val visible: Boolean,
            val taskId: Long?,
            val selectedWorkflowStatusId: Long?
    ) : ViewCommand<EditTaskView?>("setWorkflowStatusesDialogVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setWorkflowStatusesDialogVisibility(visible, taskId, selectedWorkflowStatusId)
        }

    }

    /**
     * Holds the visibility and the optional selected id from the last dialog call.
     */
    inner class SetTypeOfWorkDialogVisibilityCommand(
            val visible: Boolean,
            val selectedTypeOfWorkId: Long?
    ) : ViewCommand<EditTaskView?>("setTypeOfWorkDialogVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setTypeOfWorkDialogVisibility(visible, selectedTypeOfWorkId)
        }

    }

    /**
     * error is a nullable string resource id; null is replayed as null.
     */
    inner class ShowNameErrorCommand(
            val error: Int?
    ) : ViewCommand<EditTaskView?>("showNameError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.showNameError(error)
        }

    }

    /**
     * Replays the deleting dialog's visibility.
     */
    inner class SetDeletingDialogVisibilityCommand(
            val visible: Boolean
    ) : ViewCommand<EditTaskView?>("setDeletingDialogVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setDeletingDialogVisibility(visible)
        }

    }

    /**
     * Replays the delete button's visibility.
     */
    inner class SetDeleteButtonVisibilityCommand(
            val visible: Boolean
    ) : ViewCommand<EditTaskView?>("setDeleteButtonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setDeleteButtonVisibility(visible)
        }

    }

    /**
     * Replays the submit button's visibility.
     */
    inner class SetSubmitButtonVisibilityCommand(
            val visible: Boolean
    ) : ViewCommand<EditTaskView?>("setSubmitButtonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setSubmitButtonVisibility(visible)
        }

    }

    /**
     * titleRes is the raw string resource id handed back to the view.
     */
    inner class SetTitleCommand(
            val titleRes: Int
    ) : ViewCommand<EditTaskView?>("setTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setTitle(titleRes)
        }

    }

    /**
     * Keeps the picker visibility together with the optional initial date.
     */
    inner class SetDeadlinePickerVisibilityCommand(
            val visible: Boolean,
            val initialDeadLine: LocalDate?
    ) : ViewCommand<EditTaskView?>("setDeadlinePickerVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setDeadlinePickerVisibility(visible, initialDeadLine)
        }

    }

    /**
     * Replays the type-of-work name only.
     */
    inner class SetTypeOfWorkCommand(
            val typeOfWorkName: String
    ) : ViewCommand<EditTaskView?>("setTypeOfWork", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setTypeOfWork(typeOfWorkName)
        }

    }

    /**
     * Keeps the project title and archived flag as one pair.
     */
    inner class SetProjectsButtonTitleCommand(
            val title: String,
            val projectArchived: Boolean
    ) : ViewCommand<EditTaskView?>("setProjectsButtonTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setProjectsButtonTitle(title, projectArchived)
        }

    }

    /**
     * Keeps the customer title and archived flag as one pair.
     */
    inner class SetCustomersButtonTitleCommand(
            val title: String,
            val customerArchived: Boolean
    ) : ViewCommand<EditTaskView?>("setCustomersButtonTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setCustomersButtonTitle(title, customerArchived)
        }

    }

    /**
     * Replays the latest description text.
     */
    inner class SetDescriptionCommand(
            val description: String
    ) : ViewCommand<EditTaskView?>("setDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setDescription(description)
        }

    }

    /**
     * estimatedTime may be null and is replayed as null.
     */
    inner class SetEstimateCommand(
            val estimatedTime: Int?
    ) : ViewCommand<EditTaskView?>("setEstimate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setEstimate(estimatedTime)
        }

    }

    /**
     * deadlineDate may be null and is replayed as null.
     */
    inner class SetDeadLineDateCommand(
            val deadlineDate: LocalDate?
    ) : ViewCommand<EditTaskView?>("setDeadLineDate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setDeadLineDate(deadlineDate)
        }

    }

    /**
     * Replays the latest task name.
     */
    inner class SetNameCommand(
            val name: String
    ) : ViewCommand<EditTaskView?>("setName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.setName(name)
        }

    }

    /**
     * Like SetWorkflowStatusNameHighlightedCommand, it has no fields and only repeats the call.
     */
    inner class UpdateNameHintCommand
        : ViewCommand<EditTaskView?>("updateNameHint", AddToEndSingleStrategy::class.java) {
        override fun apply(view: EditTaskView?) {
            view!!.updateNameHint()
        }

    }

}
