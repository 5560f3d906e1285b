/*
 * Sets or clears the overtime minutes for a date and marks the date queued, saving the prior state
 * as a backup only when the date is not yet queued.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup
import org.threeten.bp.LocalDate

internal class SetOvertimeRunnable(private val date: LocalDate, private val minutes: Int?) : Runnable {
    override fun run() {
        if (!Timesheet.getOvertimeRecordDao().isQueued(date)) {
            val record: OvertimeRecord? = Timesheet.getOvertimeRecordDao().getForDate(date)
            // No prior record means no backup, so a later rollback deletes the date.
            if (record == null)
                Timesheet.getOvertimeRecordDao().deleteBackup(date)
            else Timesheet.getOvertimeRecordDao().insertOrReplaceBackup(OvertimeRecordBackup(date, record.minutes))
        }

        if (minutes == null)
            Timesheet.getOvertimeRecordDao().delete(date)
        else Timesheet.getOvertimeRecordDao().insertOrReplace(OvertimeRecord(date, minutes))

        Timesheet.getOvertimeRecordDao().enqueue(date)
    }
}
