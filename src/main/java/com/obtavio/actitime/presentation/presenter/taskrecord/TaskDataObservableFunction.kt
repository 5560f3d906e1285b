/*
 * Maps a task id to an Observable of its task data by converting the result of
 * TasksModel.taskData, for use where an operator needs an Observable per id.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.TaskData
import com.obtavio.actitime.model.TasksModel

import io.reactivex.Observable
import io.reactivex.functions.Function

object TaskDataObservableFunction : Function<Long, Observable<TaskData>> {
    override fun apply(taskId: Long): Observable<TaskData> {
        return TasksModel.taskData(taskId).toObservable()
    }
}
