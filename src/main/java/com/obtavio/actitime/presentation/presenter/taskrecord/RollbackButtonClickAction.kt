/*
 * Calls Sync.start every time the action runs, with no upload-queue check.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

object RollbackButtonClickAction : Action {
    override fun run() {
        Sync.start()
    }
}
