/*
 * Emits true only when the task record is started and the view is active.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

internal object TaskRecordStartedAndViewActiveCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(isStarted: Boolean, isActive: Boolean): Boolean {
        return isStarted && isActive
    }
}
