/*
 * Reacts to each new comment id by highlighting it briefly and starting any pending sync.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import android.os.Handler
import com.obtavio.actitime.model.Sync
import io.reactivex.functions.Consumer

class NewCommentConsumer(internal val presenter: TaskCommentsPresenter) : Consumer<Long> {
    override fun accept(newCommentId: Long) {
        presenter.highlightComment(newCommentId)
        // The no-argument Handler takes the calling thread's Looper, so that thread must have one.
        Handler().postDelayed(NewCommentHighlightRemover(this, newCommentId), 1000L)
        Sync.startIfUploadQueueNotEmpty()
    }
}
