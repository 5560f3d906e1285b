/*
 * Adapts a Kotlin callback to an RxJava Action, invoking it on completion.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import io.reactivex.functions.Action

internal class ResetOvertimeCompleteAction(
        private val onComplete: () -> Unit
) : Action {

    override fun run() {
        onComplete()
    }

}
