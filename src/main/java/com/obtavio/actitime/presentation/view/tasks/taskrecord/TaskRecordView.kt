/*
 * Declares the contract a presenter uses to drive one task record screen: each method pushes one
 * piece of state or one action to the view. The interface-level annotation gives each method
 * AddToEndSingleStrategy by default, so the view state keeps only the latest call of each method
 * for replay. requestFocusToNotes, finish and scrollToTotals override that default with
 * OneExecutionStateStrategy. Two nested data classes carry grouped display values for setStatus
 * and setConflictData.
 */
package com.obtavio.actitime.presentation.view.tasks.taskrecord

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes

import com.obtavio.actitime.presentation.common.ConflictButtonState
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * Methods without their own annotation take this strategy, so repeated calls leave only the newest
 * command in the queue.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface TaskRecordView : BaseView, AlertView, ExitAlertView {

    fun setTitle(title: String)
    fun setCustomerName(name: String?, customerArchived: Boolean)
    fun setProjectName(name: String?, projectArchived: Boolean)
    fun setTaskName(name: String?)
    fun setDayTotal(taskRecordsTotal: Int)
    fun setOvertime(overtime: Int)
    fun setDayLimitExceeded(dayLimit: Int?)
    fun setSubmitButtonVisibility(isVisible: Boolean)
    fun setTime(time: Int)
    fun setDeleteButtonVisibility(isVisible: Boolean)
    /**
     * The null defaults let callers hide the dialog with just setDeletingDialogVisibility(false);
     * the state class still stores the nulls.
     */
    fun setDeletingDialogVisibility(isVisible: Boolean, onOkListener: (() -> Unit)? = null, onDismissListener: (() -> Unit)? = null)
    fun setTimeFieldAndNotesEnabled(enabled: Boolean)
    fun setTaskEditable(isTaskEditable: Boolean)
    fun setCreateButtonEnabled(enabled: Boolean)
    fun setTimerStarted(isStarted: Boolean)
    fun setTimeColonVisibility(isVisible: Boolean)
    fun setStartTimerButtonVisibility(isVisible: Boolean)
    fun setConflictData(conflictData: ConflictDataViewEntity?)
    fun setStartStopTimerButtonEnabled(isEnabled: Boolean)
    fun setRemainingTimeInMinutes(remainingMinutes: Int)
    fun showCloseButton(showClose: Boolean)
    fun setNotes(notes: String)
    fun setNotesButtonText(text: String)
    fun setNotedEditTextEnabled(isEnabled: Boolean)
    fun setClearNotesButtonVisibility(isVisible: Boolean)
    fun setNotesDividerVisible(isVisible: Boolean)
    /**
     * Focus is an action, so it runs once instead of being replayed on every attach.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestFocusToNotes()
    fun setStatus(workflowStatusViewEntity: WorkflowStatusViewEntity)
    fun setStatusEditingEnabled(statusEditingEnabled: Boolean)
    fun setCommentsCount(commentsCount: Int)
    fun setCommentsButtonEnabled(isEnabled: Boolean)
    fun setDayIsLocked(isLocked: Boolean)
    fun setOvertimeVisible(isVisible: Boolean)
    fun setTotalsVisible(isDayTotalVisible: Boolean, isOvertimeVisible: Boolean, isLimitExceededVisible: Boolean)

    /**
     * Replaying this action on each attach would repeat it for every newly attached view, so it
     * runs once.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finish()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun scrollToTotals()

    /**
     * When the ids are omitted they default to null, and the nulls are queued with the flag.
     */
    fun setWorkflowStatusesDialogVisibility(visible: Boolean, taskId: Long? = null, selectedWorkflowStatusId: Long? = null)

    /**
     * As a data class, its equality compares all four fields; per the annotations, icon is a
     * drawable resource id and both colours are packed colour ints.
     */
    data class WorkflowStatusViewEntity(
            @DrawableRes
            val icon: Int,
            @ColorInt
            val iconColor: Int,
            @ColorInt
            val nameColor: Int,
            val name: String
    )

    /**
     * description, conflictButtonText and conflictButtonState may be null, while the three
     * highlight flags are always set.
     */
    data class ConflictDataViewEntity(
        val title: String,
        val description: String?,
        val conflictButtonText: String?,
        val conflictButtonState: ConflictButtonState?,
        val isTaskNameHighlighted: Boolean,
        val isProjectNameHighlighted: Boolean,
        val isTimeHighlighted: Boolean
    )

}
