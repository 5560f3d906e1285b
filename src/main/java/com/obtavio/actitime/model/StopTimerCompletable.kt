/*
 * Exposes Timesheet.stopTimer as a stateless RxJava Action for use with Completable.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action

private object StopTimerCompletable : Action {
    override fun run() {
        Timesheet.stopTimer()
    }
}
