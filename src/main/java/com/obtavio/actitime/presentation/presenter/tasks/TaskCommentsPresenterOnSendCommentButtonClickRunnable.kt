package com.obtavio.actitime.presentation.presenter.tasks

private class TaskCommentsPresenterOnSendCommentButtonClickRunnable(private val commentId: Long, private val presenter: TaskCommentsPresenter): Runnable {
    override fun run() {
        // Removes the highlight from the comment with this id.
        presenter.removeCommentHighlighting(commentId)
    }
}
