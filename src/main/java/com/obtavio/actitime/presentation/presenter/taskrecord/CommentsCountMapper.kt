/*
 * Maps a Long id to its comment count from TasksModel.taskCommentsCount, converted to an
 * Observable.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.TasksModel
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object CommentsCountMapper
    : Function<Long, Observable<Int>> {
    override fun apply(it: Long) = TasksModel.taskCommentsCount(it).toObservable()
}
