/*
 * Reports the first conflict in list order among the comment tuples, wrapped in Optional. If no
 * tuple has a conflict, or the list is empty, the Optional holds null.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.tuples.TaskCommentTuple

import io.reactivex.functions.Function

internal object TaskCommentsPresenterConflictBehaviorSubject: Function<List<TaskCommentTuple>, Optional<Conflict>> {
    override fun apply(commentTuples: List<TaskCommentTuple>): Optional<Conflict> {
        return Optional(commentTuples.find { it.conflict != null }?.conflict)
    }
}
