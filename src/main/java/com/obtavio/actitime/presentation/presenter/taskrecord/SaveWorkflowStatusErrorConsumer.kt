/*
 * Ignores the received error and runs the callback supplied at construction, so failure ends the
 * same way as success.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Consumer

class SaveWorkflowStatusErrorConsumer(private val afterSavingCallback: () -> Unit) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        afterSavingCallback.invoke()
    }
}
