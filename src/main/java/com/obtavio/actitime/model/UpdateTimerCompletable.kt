/*
 * Exposes Timesheet.updateTimer as a stateless RxJava Action for Completable use.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action

private object UpdateTimerCompletable : Action {
    override fun run() {
        Timesheet.updateTimer()
    }
}
