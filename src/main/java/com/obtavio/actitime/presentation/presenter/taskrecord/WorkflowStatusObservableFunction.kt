/*
 * Turns a workflow status id into an Observable of that status, fetched through TasksModel and
 * converted with toObservable, for RxJava operators taking a Function.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.model.TasksModel

import io.reactivex.Observable
import io.reactivex.functions.Function

object WorkflowStatusObservableFunction : Function<Long, Observable<WorkflowStatus>> {
    override fun apply(workflowStatusId: Long): Observable<WorkflowStatus> =
        TasksModel.workflowStatusById(workflowStatusId)
            .toObservable()
}
