/*
 * Records each presenter call on TaskRecordView as a command object, forwards it to every attached
 * view, and keeps it in the mViewCommands queue so that a view attached later reaches the same
 * screen state. Each override follows one path: it builds the command from its arguments, hands it
 * to beforeApply so its strategy can edit the queue, calls the same method on each view in mViews,
 * and then hands it to afterApply. Most commands use AddToEndSingleStrategy, which keeps only the
 * newest command of each class. requestFocusToNotes, finish and scrollToTotals use
 * OneExecutionStateStrategy, whose command leaves the queue once it has run on a view.
 */
package com.obtavio.actitime.presentation.view.tasks.taskrecord

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand

/**
 * Because this class is itself a TaskRecordView, a presenter can call it at any time, whether or
 * not a view is attached. mViews holds the attached views and mViewCommands holds the replay
 * queue; both are inherited from MvpViewState.
 */
class `TaskRecordView$$State` : MvpViewState<TaskRecordView>(), TaskRecordView {

    /**
     * This method shows the path every override takes. The command is built first, so the queue
     * can hold it even when no view exists. Each attached view gets setTaskName directly, and
     * SetTaskNameCommand.apply runs only when the queue is replayed onto a newly attached view. A
     * null name is queued and forwarded as null.
     */
    override fun setTaskName(name: String?) {
        val command = SetTaskNameCommand(name)
        // beforeApply must run before the loop. With AddToEndSingleStrategy it removes any earlier
        // SetTaskNameCommand and appends this one, so after setTaskName("A") and setTaskName("B")
        // only the "B" command remains for replay.
        mViewCommands.beforeApply(command)
        // A null mViews and an empty mViews both take the early return; the direct calls and
        // afterApply happen only when at least one view is attached.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTaskName(name)
            }
        } else {
            // Returning here skips afterApply. This matters for one-execution commands: they stay
            // queued and run once on the next attach. This command is already queued by
            // beforeApply either way.
            return
        }
        // afterApply runs the strategy's post-run step; under AddToEndSingleStrategy the command
        // simply stays queued for later attaches.
        mViewCommands.afterApply(command)
    }

    /**
     * The name and projectArchived travel in one command, so replay never pairs a new name with an
     * older archived flag. After setProjectName("A", false) and then setProjectName("B", true)
     * while detached, an attaching view receives only ("B", true).
     */
    override fun setProjectName(name: String?, projectArchived: Boolean) {
        val command = SetProjectNameCommand(name, projectArchived)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setProjectName(name, projectArchived)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This follows the same pairing as setProjectName: each call replaces customerArchived along
     * with the name, and neither is ever kept from an earlier call.
     */
    override fun setCustomerName(name: String?, customerArchived: Boolean) {
        val command = SetCustomerNameCommand(name, customerArchived)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCustomerName(name, customerArchived)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * title is non-null, unlike the nullable names above, so Kotlin callers cannot queue a null
     * title.
     */
    override fun setTitle(title: String) {
        val command = SetTitleCommand(title)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTitle(title)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the newest total is replayed: setDayTotal(480) followed by setDayTotal(540) leaves one
     * SetDayTotalCommand holding 540. The value is passed on without conversion.
     */
    override fun setDayTotal(taskRecordsTotal: Int) {
        val command = SetDayTotalCommand(taskRecordsTotal)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setDayTotal(taskRecordsTotal)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Strategies match commands by class, so SetOvertimeCommand and SetOvertimeVisibleCommand
     * coexist in the queue. Replacing the overtime value never drops the last visibility flag, and
     * the reverse holds too.
     */
    override fun setOvertime(overtime: Int) {
        val command = SetOvertimeCommand(overtime)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setOvertime(overtime)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null dayLimit is still a command. It replaces any earlier limit and is replayed as null,
     * rather than removing the command from the queue.
     */
    override fun setDayLimitExceeded(dayLimit: Int?) {
        val command = SetDayLimitExceededCommand(dayLimit)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setDayLimitExceeded(dayLimit)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * As with every visibility setter here, only the last flag is kept; showing and then hiding
     * before any view attaches replays just the hide.
     */
    override fun setSubmitButtonVisibility(isVisible: Boolean) {
        val command = SetSubmitButtonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setSubmitButtonVisibility(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes the old command and appends the new one at the end, so replay
     * follows the order of the latest calls. For example, setTime(30), then setTotalsVisible(...),
     * then setTime(45) replays setTotalsVisible first and setTime(45) after it.
     */
    override fun setTime(time: Int) {
        val command = SetTimeCommand(time)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTime(time)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is independent of the deleting dialog: hiding this button does not remove a queued
     * SetDeletingDialogVisibilityCommand.
     */
    override fun setDeleteButtonVisibility(isVisible: Boolean) {
        val command = SetDeleteButtonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setDeleteButtonVisibility(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Both listeners are stored in the command, so a view attached later is handed the same lambda
     * instances, and nulls stay null. A later call with isVisible false replaces the show command,
     * so that view receives the hide call instead.
     */
    override fun setDeletingDialogVisibility(isVisible: Boolean, onOkListener: (() -> Unit)?, onDismissListener: (() -> Unit)?) {
        val command = SetDeletingDialogVisibilityCommand(isVisible, onOkListener, onDismissListener)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setDeletingDialogVisibility(isVisible, onOkListener, onDismissListener)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * One flag covers the time field and the notes together. It is a separate command from
     * setNotedEditTextEnabled, and replay runs the two in the order of their latest calls.
     */
    override fun setTimeFieldAndNotesEnabled(enabled: Boolean) {
        val command = SetTimeFieldAndNotesEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTimeFieldAndNotesEnabled(enabled)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This flag is queued under its own class, so a change here leaves the stored create-button
     * and time-field flags untouched.
     */
    override fun setTaskEditable(isTaskEditable: Boolean) {
        val command = SetTaskEditableCommand(isTaskEditable)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTaskEditable(isTaskEditable)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each call replaces the stored enabled flag; a false sent before any view attaches is what
     * that view first receives for this button.
     */
    override fun setCreateButtonEnabled(enabled: Boolean) {
        val command = SetCreateButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCreateButtonEnabled(enabled)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Timer state is spread across setTimerStarted, setTimeColonVisibility,
     * setStartTimerButtonVisibility and setStartStopTimerButtonEnabled, each with its own command.
     * A view attaching mid-timer receives the latest value of each, in the order those values were
     * last set.
     */
    override fun setTimerStarted(isStarted: Boolean) {
        val command = SetTimerStartedCommand(isStarted)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTimerStarted(isStarted)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the newest colon flag is replayed, however many calls came before it.
     */
    override fun setTimeColonVisibility(isVisible: Boolean) {
        val command = SetTimeColonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTimeColonVisibility(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean) {
        val command = SetStartTimerButtonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setStartTimerButtonVisibility(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null conflictData is replayed as null and replaces any earlier conflict entity. The
     * command keeps the entity reference it was given, so the direct call and the replay pass the
     * same object.
     */
    override fun setConflictData(conflictData: TaskRecordView.ConflictDataViewEntity?) {
        val command = SetConflictDataCommand(conflictData)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setConflictData(conflictData)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is separate from setStartTimerButtonVisibility, so a button can be replayed as visible
     * yet disabled if those were the last values sent.
     */
    override fun setStartStopTimerButtonEnabled(isEnabled: Boolean) {
        val command = SetStartStopTimerButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setStartStopTimerButtonEnabled(isEnabled)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * remainingMinutes is passed through as given; zero and negative values are queued like any
     * other value.
     */
    override fun setRemainingTimeInMinutes(remainingMinutes: Int) {
        val command = SetRemainingTimeInMinutesCommand(remainingMinutes)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setRemainingTimeInMinutes(remainingMinutes)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    override fun showCloseButton(showClose: Boolean) {
        val command = ShowCloseButtonCommand(showClose)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showCloseButton(showClose)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each call replaces the stored notes text in full; an empty string is queued like any other
     * value.
     */
    override fun setNotes(notes: String) {
        val command = SetNotesCommand(notes)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setNotes(notes)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each call replaces the stored button text in full.
     */
    override fun setNotesButtonText(text: String) {
        val command = SetNotesButtonTextCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setNotesButtonText(text)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    override fun setNotedEditTextEnabled(isEnabled: Boolean) {
        val command = SetNotedEditTextEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setNotedEditTextEnabled(isEnabled)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The last flag wins, and it replays independently of the notes text itself.
     */
    override fun setClearNotesButtonVisibility(isVisible: Boolean) {
        val command = SetClearNotesButtonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setClearNotesButtonVisibility(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    override fun setNotesDividerVisible(isVisible: Boolean) {
        val command = SetNotesDividerVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setNotesDividerVisible(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This method uses OneExecutionStateStrategy. With a view attached, afterApply drops the
     * command right after the loop, so later attaches do not refocus. With no view attached, the
     * early return leaves it queued and the next attaching view gets focus once. Two calls made
     * while detached queue two commands, and both run.
     */
    override fun requestFocusToNotes() {
        val command = RequestFocusToNotesCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.requestFocusToNotes()
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The entity must be non-null; each call replaces the queued status, while
     * setStatusEditingEnabled keeps its own command.
     */
    override fun setStatus(workflowStatusViewEntity: TaskRecordView.WorkflowStatusViewEntity) {
        val command = SetStatusCommand(workflowStatusViewEntity)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setStatus(workflowStatusViewEntity)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The editing flag is queued apart from setStatus, so sending a new status keeps the last
     * editing flag in the queue.
     */
    override fun setStatusEditingEnabled(statusEditingEnabled: Boolean) {
        val command = SetStatusEditingEnabledCommand(statusEditingEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setStatusEditingEnabled(statusEditingEnabled)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The count is passed through unchanged; 0 is queued like any other value.
     */
    override fun setCommentsCount(commentsCount: Int) {
        val command = SetCommentsCountCommand(commentsCount)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCommentsCount(commentsCount)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is independent of setCommentsCount; either can be replaced without changing the other's
     * stored value.
     */
    override fun setCommentsButtonEnabled(isEnabled: Boolean) {
        val command = SetCommentsButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setCommentsButtonEnabled(isEnabled)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the newest lock flag is kept, and it does not alter any other queued command.
     */
    override fun setDayIsLocked(isLocked: Boolean) {
        val command = SetDayIsLockedCommand(isLocked)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setDayIsLocked(isLocked)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    override fun setOvertimeVisible(isVisible: Boolean) {
        val command = SetOvertimeVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setOvertimeVisible(isVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * All three flags form one command, so each call replaces all three. To change only the
     * overtime visibility through this method, the caller must pass the current day-total and
     * limit flags again. This command is queued apart from setOvertimeVisible.
     */
    override fun setTotalsVisible(isDayTotalVisible: Boolean, isOvertimeVisible: Boolean, isLimitExceededVisible: Boolean) {
        val command = SetTotalsVisibleCommand(isDayTotalVisible, isOvertimeVisible, isLimitExceededVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setTotalsVisible(isDayTotalVisible, isOvertimeVisible, isLimitExceededVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This takes the same OneExecutionStateStrategy path as requestFocusToNotes. If it is called
     * while detached, FinishCommand waits in the queue, the next attaching view gets finish once,
     * and the command is then removed.
     */
    override fun finish() {
        val command = FinishCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.finish()
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is also a one-time action. A scroll requested with no view attached happens on the next
     * attach, after the commands queued ahead of it.
     */
    override fun scrollToTotals() {
        val command = ScrollToTotalsCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.scrollToTotals()
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * taskId and selectedWorkflowStatusId are stored with the flag. Calling with visible false and
     * the null defaults replaces the stored ids with null.
     */
    override fun setWorkflowStatusesDialogVisibility(visible: Boolean, taskId: Long?, selectedWorkflowStatusId: Long?) {
        val command = SetWorkflowStatusesDialogVisibilityCommand(visible, taskId, selectedWorkflowStatusId)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setWorkflowStatusesDialogVisibility(visible, taskId, selectedWorkflowStatusId)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * formatArgs arrives as an array, is stored in ShowAlertCommand as Array<out Any>, and is
     * spread back with * so each view gets separate arguments. For example, showAlert(..., 5, "x")
     * reaches the view with two format args, not one array. Only the newest alert is queued.
     */
    override fun showAlert(@StringRes messageRes: Int?, @StringRes alertTitleRes: Int?, @StringRes okButtonTextRes: Int, @StringRes cancelButtonTextRes: Int?, onOkListener: (() -> Unit)?, onCancelListener: (() -> Unit)?, onDismissListener: () -> Unit, cancelable: Boolean, generalSettings: GeneralSettings?, vararg formatArgs: Any) {
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The non-null exitAlertListener is stored in the command and handed, together with
     * isSaveButtonVisible, to any view attached later.
     */
    override fun setExitAlertVisibility(isVisible: Boolean, exitAlertListener: ExitAlertView.ExitAlertListener, isSaveButtonVisible: Boolean) {
        val command = SetExitAlertVisibilityCommand(isVisible, exitAlertListener, isSaveButtonVisible)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                view.setExitAlertVisibility(isVisible, exitAlertListener, isSaveButtonVisible)
            }
        } else {
            return
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command class passes its method name as the tag and its strategy class to ViewCommand,
     * and its apply only replays the stored arguments onto one view. As inner classes, they hold a
     * reference to this state object.
     */
    inner class SetExitAlertVisibilityCommand(val isVisible: Boolean, val exitAlertListener: ExitAlertView.ExitAlertListener, val isSaveButtonVisible: Boolean) : ViewCommand<TaskRecordView>("setExitAlertVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setExitAlertVisibility(isVisible, exitAlertListener, isSaveButtonVisible)
        }
    }

    /**
     * apply spreads formatArgs with *, matching the direct call in showAlert, so replay and live
     * calls pass the same arguments.
     */
    inner class ShowAlertCommand(val messageRes: Int?, val alertTitleRes: Int?, val okButtonTextRes: Int, val cancelButtonTextRes: Int?, val onOkListener: (() -> Unit)?, val onCancelListener: (() -> Unit)?, val onDismissListener: () -> Unit, val cancelable: Boolean, val generalSettings: GeneralSettings?, val formatArgs: Array<out Any>) : ViewCommand<TaskRecordView>("showAlert", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    /**
     * This command holds the two nullable ids exactly as they were passed, null included.
     */
    inner class SetWorkflowStatusesDialogVisibilityCommand(val visible: Boolean, val taskId: Long?, val selectedWorkflowStatusId: Long?) : ViewCommand<TaskRecordView>("setWorkflowStatusesDialogVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setWorkflowStatusesDialogVisibility(visible, taskId, selectedWorkflowStatusId)
        }
    }

    /**
     * This uses OneExecutionStateStrategy, matching the annotation on scrollToTotals in
     * TaskRecordView.
     */
    inner class ScrollToTotalsCommand : ViewCommand<TaskRecordView>("scrollToTotals", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.scrollToTotals()
        }
    }

    /**
     * FinishCommand has no fields, so every instance behaves the same, and queued duplicates
     * repeat the same call.
     */
    inner class FinishCommand : ViewCommand<TaskRecordView>("finish", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.finish()
        }
    }

    /**
     * All three flags are stored here, so replay restores them together.
     */
    inner class SetTotalsVisibleCommand(val isDayTotalVisible: Boolean, val isOvertimeVisible: Boolean, val isLimitExceededVisible: Boolean) : ViewCommand<TaskRecordView>("setTotalsVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTotalsVisible(isDayTotalVisible, isOvertimeVisible, isLimitExceededVisible)
        }
    }

    /**
     * This shares no class with SetTotalsVisibleCommand, so both can be queued at once, and replay
     * runs them in the order they were last set.
     */
    inner class SetOvertimeVisibleCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setOvertimeVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setOvertimeVisible(isVisible)
        }
    }

    inner class SetDayIsLockedCommand(val isLocked: Boolean) : ViewCommand<TaskRecordView>("setDayIsLocked", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setDayIsLocked(isLocked)
        }
    }

    inner class SetCommentsButtonEnabledCommand(val isEnabled: Boolean) : ViewCommand<TaskRecordView>("setCommentsButtonEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setCommentsButtonEnabled(isEnabled)
        }
    }

    inner class SetCommentsCountCommand(val commentsCount: Int) : ViewCommand<TaskRecordView>("setCommentsCount", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setCommentsCount(commentsCount)
        }
    }

    inner class SetStatusEditingEnabledCommand(val statusEditingEnabled: Boolean) : ViewCommand<TaskRecordView>("setStatusEditingEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setStatusEditingEnabled(statusEditingEnabled)
        }
    }

    inner class SetStatusCommand(val workflowStatusViewEntity: TaskRecordView.WorkflowStatusViewEntity) : ViewCommand<TaskRecordView>("setStatus", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setStatus(workflowStatusViewEntity)
        }
    }

    /**
     * This uses OneExecutionStateStrategy, matching the annotation on requestFocusToNotes in
     * TaskRecordView.
     */
    inner class RequestFocusToNotesCommand : ViewCommand<TaskRecordView>("requestFocusToNotes", com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.requestFocusToNotes()
        }
    }

    inner class SetNotesDividerVisibleCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setNotesDividerVisible", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setNotesDividerVisible(isVisible)
        }
    }

    inner class SetClearNotesButtonVisibilityCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setClearNotesButtonVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setClearNotesButtonVisibility(isVisible)
        }
    }

    inner class SetNotedEditTextEnabledCommand(val isEnabled: Boolean) : ViewCommand<TaskRecordView>("setNotedEditTextEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setNotedEditTextEnabled(isEnabled)
        }
    }

    inner class SetNotesButtonTextCommand(val text: String) : ViewCommand<TaskRecordView>("setNotesButtonText", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setNotesButtonText(text)
        }
    }

    /**
     * This command holds the full notes text, empty string included.
     */
    inner class SetNotesCommand(val notes: String) : ViewCommand<TaskRecordView>("setNotes", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setNotes(notes)
        }
    }

    inner class ShowCloseButtonCommand(val showClose: Boolean) : ViewCommand<TaskRecordView>("showCloseButton", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.showCloseButton(showClose)
        }
    }

    /**
     * The Int is stored as given, so a negative count is replayed unchanged.
     */
    inner class SetRemainingTimeInMinutesCommand(val remainingMinutes: Int) : ViewCommand<TaskRecordView>("setRemainingTimeInMinutes", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setRemainingTimeInMinutes(remainingMinutes)
        }
    }

    inner class SetStartStopTimerButtonEnabledCommand(val isEnabled: Boolean) : ViewCommand<TaskRecordView>("setStartStopTimerButtonEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setStartStopTimerButtonEnabled(isEnabled)
        }
    }

    /**
     * conflictData may be null, and a null is replayed as it is.
     */
    inner class SetConflictDataCommand(val conflictData: TaskRecordView.ConflictDataViewEntity?) : ViewCommand<TaskRecordView>("setConflictData", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setConflictData(conflictData)
        }
    }

    inner class SetStartTimerButtonVisibilityCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setStartTimerButtonVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setStartTimerButtonVisibility(isVisible)
        }
    }

    inner class SetTimeColonVisibilityCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setTimeColonVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTimeColonVisibility(isVisible)
        }
    }

    inner class SetTimerStartedCommand(val isStarted: Boolean) : ViewCommand<TaskRecordView>("setTimerStarted", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTimerStarted(isStarted)
        }
    }

    inner class SetCreateButtonEnabledCommand(val enabled: Boolean) : ViewCommand<TaskRecordView>("setCreateButtonEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setCreateButtonEnabled(enabled)
        }
    }

    inner class SetTaskEditableCommand(val isTaskEditable: Boolean) : ViewCommand<TaskRecordView>("setTaskEditable", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTaskEditable(isTaskEditable)
        }
    }

    /**
     * One flag covers both fields and is replayed as one call.
     */
    inner class SetTimeFieldAndNotesEnabledCommand(val enabled: Boolean) : ViewCommand<TaskRecordView>("setTimeFieldAndNotesEnabled", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTimeFieldAndNotesEnabled(enabled)
        }
    }

    /**
     * Both listeners are kept so that replay can hand them to a new view; either may be null.
     */
    inner class SetDeletingDialogVisibilityCommand(val isVisible: Boolean, val onOkListener: (() -> Unit)?, val onDismissListener: (() -> Unit)?) : ViewCommand<TaskRecordView>("setDeletingDialogVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setDeletingDialogVisibility(isVisible, onOkListener, onDismissListener)
        }
    }

    inner class SetDeleteButtonVisibilityCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setDeleteButtonVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setDeleteButtonVisibility(isVisible)
        }
    }

    /**
     * The Int time is stored exactly as given; no unit handling happens here.
     */
    inner class SetTimeCommand(val time: Int) : ViewCommand<TaskRecordView>("setTime", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTime(time)
        }
    }

    inner class SetSubmitButtonVisibilityCommand(val isVisible: Boolean) : ViewCommand<TaskRecordView>("setSubmitButtonVisibility", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setSubmitButtonVisibility(isVisible)
        }
    }

    /**
     * dayLimit stays nullable in the command, as it is in the interface.
     */
    inner class SetDayLimitExceededCommand(val dayLimit: Int?) : ViewCommand<TaskRecordView>("setDayLimitExceeded", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setDayLimitExceeded(dayLimit)
        }
    }

    /**
     * This holds only the overtime value; its visibility lives in other command classes.
     */
    inner class SetOvertimeCommand(val overtime: Int) : ViewCommand<TaskRecordView>("setOvertime", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setOvertime(overtime)
        }
    }

    inner class SetDayTotalCommand(val taskRecordsTotal: Int) : ViewCommand<TaskRecordView>("setDayTotal", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setDayTotal(taskRecordsTotal)
        }
    }

    /**
     * The title field is non-null, matching setTitle.
     */
    inner class SetTitleCommand(val title: String) : ViewCommand<TaskRecordView>("setTitle", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTitle(title)
        }
    }

    /**
     * The name is held with its archived flag so both replay together.
     */
    inner class SetCustomerNameCommand(val name: String?, val customerArchived: Boolean) : ViewCommand<TaskRecordView>("setCustomerName", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setCustomerName(name, customerArchived)
        }
    }

    inner class SetProjectNameCommand(val name: String?, val projectArchived: Boolean) : ViewCommand<TaskRecordView>("setProjectName", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setProjectName(name, projectArchived)
        }
    }

    /**
     * As with every other command class, apply is used only when the queue is replayed onto a
     * view.
     */
    inner class SetTaskNameCommand(val name: String?) : ViewCommand<TaskRecordView>("setTaskName", com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskRecordView) {
            view.setTaskName(name)
        }
    }

}
