/*
 * Calls Sync.startIfUploadQueueNotEmpty each time the action runs; the object holds no state.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

object NotesEditTextFocusChangedAction : Action {
    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }
}
