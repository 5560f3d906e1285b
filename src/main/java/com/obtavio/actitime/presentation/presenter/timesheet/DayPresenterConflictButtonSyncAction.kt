/*
 * RxJava action that unconditionally starts a synchronization run when invoked.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.model.Sync

import io.reactivex.functions.Action

object DayPresenterConflictButtonSyncAction : Action {
    override fun run() {
        Sync.start()
    }
}
