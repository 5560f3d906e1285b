/*
 * On completion, starts a sync only when the upload queue has something to send.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.model.Sync
import io.reactivex.functions.Action

internal object TaskStartEditUploadAction : Action {

    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }

}
