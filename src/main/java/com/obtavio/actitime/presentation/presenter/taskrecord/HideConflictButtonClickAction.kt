/*
 * When the conflict is hidden, starts sync unconditionally, without the upload-queue check.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

internal object HideConflictButtonClickAction : Action {
    override fun run() = Sync.start()
}
