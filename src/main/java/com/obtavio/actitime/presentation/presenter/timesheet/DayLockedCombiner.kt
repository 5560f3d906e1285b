/*
 * Reports a day as locked only when locks are enabled in the general settings and the incoming
 * day-lock flag is true.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.GeneralSettings
import io.reactivex.functions.BiFunction

internal object DayLockedCombiner : BiFunction<GeneralSettings, Boolean, Boolean> {

    override fun apply(
            generalSettings: GeneralSettings,
            isDayLocked: Boolean
    ): Boolean = generalSettings.ttLocksEnabled && isDayLocked

}
