/*
 * Rollback step that reads the backup saved for a date's leave record. The result is null when
 * there is none.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecordBackup
import org.threeten.bp.LocalDate

private object RollbackLeaveRecordGetBackup : (LocalDate) -> LeaveRecordBackup? {
	override fun invoke(it: LocalDate) = Timesheet.getLeaveRecordDao().getBackup(it)
}
