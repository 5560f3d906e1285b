/*
 * A Runnable, posted after a delay, that clears one comment's highlight through the consumer's
 * presenter.
 */
package com.obtavio.actitime.presentation.presenter.tasks

class NewCommentHighlightRemover(private val consumer : NewCommentConsumer,
                                 private val newCommentId : Long) : Runnable {

    override fun run() {
        consumer.presenter.removeCommentHighlighting(newCommentId)
    }

}
