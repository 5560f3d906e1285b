/*
 * The day counts as locked only when the flag is set and ttLocksEnabled is true.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.GeneralSettings
import io.reactivex.functions.BiFunction

internal object DayLockedCombiner
    : BiFunction<Boolean, GeneralSettings, Boolean> {
    override fun apply(t1: Boolean, t2: GeneralSettings) = t1 && t2.ttLocksEnabled
}
