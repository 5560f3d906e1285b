/*
 * RxJava action that starts a sync only when the upload queue holds items.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

object DayPresenterDeleteRecordAction : Action {
    override fun run() {
        Sync.startIfUploadQueueNotEmpty()
    }
}
