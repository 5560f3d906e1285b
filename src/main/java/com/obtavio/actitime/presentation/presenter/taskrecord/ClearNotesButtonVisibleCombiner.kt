/*
 * Yields true only when both incoming flags are false; (false, false) gives true and any true
 * gives false.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

internal object ClearNotesButtonVisibleCombiner
    : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(
        t1: Boolean,
        t2: Boolean
    ) = !t1 && !t2
}
