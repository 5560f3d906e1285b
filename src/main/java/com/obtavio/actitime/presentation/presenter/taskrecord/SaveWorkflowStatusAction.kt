/*
 * Invokes the callback supplied at construction each time the action runs and adds nothing else.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Action

class SaveWorkflowStatusAction(private val afterSavingCallback: () -> Unit) : Action {
    override fun run() {
        afterSavingCallback.invoke()
    }
}
