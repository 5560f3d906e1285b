/*
 * Rx mapper that turns each workflow status into its isCompleted flag.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.WorkflowStatus

import io.reactivex.functions.Function

internal object IsWorkflowStatusCompletedMapper : Function<WorkflowStatus, Boolean> {
    override fun apply(workflowStatus: WorkflowStatus): Boolean {
        return workflowStatus.isCompleted
    }
}
