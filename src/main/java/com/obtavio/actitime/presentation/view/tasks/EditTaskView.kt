/*
 * Declares the calls a presenter uses to drive the screen that creates or edits a task: field
 * values, button and dialog visibility, highlights, conflict data, status and comments. It is a
 * Moxy view, so each call is recorded by the matching state class and replayed to any view that
 * attaches later. The interface-level strategy applies to every method except finish, which
 * overrides it.
 */
package com.obtavio.actitime.presentation.view.tasks

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.common.ConflictData
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import org.threeten.bp.LocalDate

/**
 * AddToEndSingleStrategy keeps only the newest call of each method in the replay queue, so a
 * recreated view receives one call per method with the latest arguments.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface EditTaskView : BaseView, AlertView, ExitAlertView {

    fun setName(name: String)

    fun setDeadLineDate(deadlineDate: LocalDate?)

    fun setEstimate(estimatedTime: Int?)

    fun setDescription(description: String)

    fun setCustomersButtonTitle(title: String, customerArchived: Boolean)

    fun setProjectsButtonTitle(title: String, projectArchived: Boolean)

    fun setTypeOfWork(typeOfWorkName: String)

    fun setDeadlinePickerVisibility(visible: Boolean, initialDeadLine: LocalDate?)

    fun setTitle(@StringRes titleRes: Int)

    fun setSubmitButtonVisibility(visible: Boolean)

    fun setDeleteButtonVisibility(visible: Boolean)

    fun setDeletingDialogVisibility(visible: Boolean)

    fun showNameError(@StringRes error: Int?)

    fun setTypeOfWorkDialogVisibility(visible: Boolean, selectedTypeOfWorkId: Long? = null)

    fun setWorkflowStatusesDialogVisibility(visible: Boolean, taskId: Long? = null, selectedWorkflowStatusId: Long? = null)

    fun setNameFieldBackground(@DrawableRes background: Int?, onlyIfBgWasNull: Boolean = false)

    fun setCreateButtonEnabled(isEnabled: Boolean)

    fun setReadonly(isReadOnly: Boolean, canDeleteTask: Boolean)

    fun setConflictData(conflictData: ConflictData?, generalSettings: GeneralSettings)

    fun setTaskNameHighlighted(highlighted: Boolean)

    fun setProjectNameHighlighted(highlighted: Boolean)

    fun setTypeOfWorkNameHighlighted(highlighted: Boolean)

    fun setWorkflowStatusNameHighlighted()

    fun showCloseButton(showClose: Boolean)

    fun setStatus(workflowStatusViewEntity: WorkflowStatusViewEntity)

    fun setStatusEditingEnabled(statusEditingEnabled : Boolean)

    fun updateNameHint()

    /**
     * OneExecutionStateStrategy delivers finish once and then drops it, so a recreated view is not
     * closed again on replay.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finish()

    fun setCommentsCount(commentsCount: Int)

    fun setCommentsVisible(isVisible: Boolean)

    fun setCommentsEnabled(isEnabled: Boolean)

    /**
     * Being a data class, two entities with the same id, icon, colours and name compare equal.
     */
    data class WorkflowStatusViewEntity(
            val id: Long,
            @DrawableRes val icon : Int,
            @ColorInt val iconColor : Int,
            @ColorInt val nameColor : Int,
            val name : String
    )
}
