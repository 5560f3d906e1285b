/*
 * When run, removes highlighting from the comment whose id was captured at construction.
 */
package com.obtavio.actitime.presentation.presenter.tasks

internal class TaskCommentsPresenterOnSendCommentButtonClickRunnable(private val commentId: Long, private val presenter: TaskCommentsPresenter): Runnable {
    override fun run() {
        presenter.removeCommentHighlighting(commentId)
    }
}
