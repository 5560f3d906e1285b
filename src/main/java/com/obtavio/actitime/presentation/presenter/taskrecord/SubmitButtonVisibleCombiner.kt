/*
 * Shows the submit button only when neither editing nor the timer keyboard panel is active.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

internal object SubmitButtonVisibleCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(isEditing: Boolean, isTimerKeyboardPanelVisible: Boolean): Boolean {
        return !isEditing && !isTimerKeyboardPanelVisible
    }
}
