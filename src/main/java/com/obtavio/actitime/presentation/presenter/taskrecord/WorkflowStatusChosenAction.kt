/*
 * Once a workflow status is chosen, starts sync if the upload queue has entries.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

internal object WorkflowStatusChosenAction : Action {
    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }
}
