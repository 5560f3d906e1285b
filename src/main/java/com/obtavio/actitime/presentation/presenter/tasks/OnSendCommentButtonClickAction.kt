/*
 * Each send-comment click asks Sync to start if its upload queue is not empty.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync
import io.reactivex.functions.Action

object OnSendCommentButtonClickAction : Action {

    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }

}
