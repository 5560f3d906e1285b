/*
 * Saves a leave record's date, leave type and seconds as its backup. The seconds pass through
 * Timesheet.removeExtraSeconds first.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup

private object DeleteLeaveRecordInsertOrReplaceBackup : (LeaveRecord) -> Unit {
        override fun invoke(it: LeaveRecord) {
            Timesheet.getLeaveRecordDao().insertOrReplaceBackup(LeaveRecordBackup(it.date, it.leaveTypeId, Timesheet.removeExtraSeconds(it.seconds)))
        } }
