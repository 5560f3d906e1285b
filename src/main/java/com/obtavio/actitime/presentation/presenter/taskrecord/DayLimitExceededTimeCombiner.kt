/*
 * Yields the daily minute limit only when the total exceeds it; otherwise the Optional is empty.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import io.reactivex.functions.BiFunction

internal object DayLimitExceededTimeCombiner
    : BiFunction<Int, GeneralSettings, Optional<Int>> {
    // With no maximum set the result is empty; 500 against a 480 limit yields 480, and 480 exactly
    // yields empty.
    override fun apply(t1: Int, t2: GeneralSettings) =
        Optional(t2.maximumMinutesPerDay?.takeIf { t1 > it })
}
