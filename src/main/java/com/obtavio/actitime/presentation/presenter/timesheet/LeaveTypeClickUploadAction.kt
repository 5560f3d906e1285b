/*
 * Completion action starting a sync only if the upload queue holds pending items.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.model.Sync
import io.reactivex.functions.Action

internal object LeaveTypeClickUploadAction : Action {

    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }

}
