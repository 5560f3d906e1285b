/*
 * Fetches the backup for the task record keyed by a date and task id pair, which may be null.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecordBackup
import org.threeten.bp.LocalDate

internal object RollbackTaskRecordGetBackup : Function1<Pair<LocalDate, Long>, TaskRecordBackup?> {
    override fun invoke(id: Pair<LocalDate, Long>): TaskRecordBackup? {
        return Timesheet.getTaskRecordDao().getBackup(id.first, id.second)
    }
}
