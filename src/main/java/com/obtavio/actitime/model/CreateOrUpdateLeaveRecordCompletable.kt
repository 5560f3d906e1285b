/*
 * Rx Action that passes the date, leave type, seconds and resetConflict flag to
 * Timesheet.createOrUpdateLeaveRecord, so the call can back a Completable.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action

import org.threeten.bp.LocalDate

private class CreateOrUpdateLeaveRecordCompletable(
        private val date: LocalDate,
        private val leaveTypeId: Long,
        private val seconds: Long,
        private val resetConflict: Boolean
): Action {
    override fun run() {
        Timesheet.createOrUpdateLeaveRecord(date, leaveTypeId, seconds, resetConflict)
    }
}
