/*
 * On a delete click, starts a sync only when the upload queue is not empty.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

internal object TaskCommentsPresenterOnDeleteCommentClick: Action {
    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }
}
