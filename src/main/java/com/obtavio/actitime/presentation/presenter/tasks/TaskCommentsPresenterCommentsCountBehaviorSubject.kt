/*
 * Returns the number of comment view entities in the list, so an empty list gives 0.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.presentation.view.tasks.TaskCommentsView.CommentViewEntity

import io.reactivex.functions.Function

internal object TaskCommentsPresenterCommentsCountBehaviorSubject: Function<List<CommentViewEntity>, Int> {
    override fun apply(it: List<CommentViewEntity>): Int {
        return it.size
    }
}
