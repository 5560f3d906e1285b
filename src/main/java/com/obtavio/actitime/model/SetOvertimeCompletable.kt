/*
 * Rx Action that, when run, passes its date and nullable minutes to Timesheet.setOvertime.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

internal class SetOvertimeCompletable(private val date: LocalDate, private val minutes: Int?) : Action {
    override fun run() {
        Timesheet.setOvertime(date, minutes)
    }
}
