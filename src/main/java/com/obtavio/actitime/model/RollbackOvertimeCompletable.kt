/*
 * Rx Action that, when run, asks Timesheet to roll back the overtime change for its date.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

internal class RollbackOvertimeCompletable(private val date: LocalDate) : Action {
    override fun run() {
        Timesheet.rollbackOvertime(date)
    }
}
