/*
 * Enables the time field and notes unless read-only; while editing or opened for a completed task,
 * they stay enabled only if the workflow status is not completed.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.WorkflowStatus

import io.reactivex.functions.Function4

internal object TimeFieldAndNotesEnabledCombiner : Function4<Boolean, WorkflowStatus, Boolean, Boolean, Boolean> {
    override fun apply(isReadOnly: Boolean, workflowStatus: WorkflowStatus, isOpenedForCompletedTask: Boolean, isEditing: Boolean): Boolean {
        return !isReadOnly && (!(isEditing || isOpenedForCompletedTask) || !workflowStatus.isCompleted)
    }
}
