package com.obtavio.actitime.model

import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup
import org.threeten.bp.LocalDate

internal class SetOvertimeRunnable(private val date: LocalDate, private val minutes: Int?) : Runnable {
    override fun run() {
        // Back up only on the first queued change, so later edits keep the original state.
        if (!Timesheet.overtimeRecordDao.isQueued(date)) {
            val record: OvertimeRecord? = Timesheet.overtimeRecordDao.getForDate(date)
            // No record yet: drop any old backup so a rollback deletes rather than restores.
            if (record == null)
                Timesheet.overtimeRecordDao.deleteBackup(date)
            else Timesheet.overtimeRecordDao.insertOrReplaceBackup(OvertimeRecordBackup(date, record.minutes))
        }

        // Null minutes removes the overtime for the date.
        if (minutes == null)
            Timesheet.overtimeRecordDao.delete(date)
        else Timesheet.overtimeRecordDao.insertOrReplace(OvertimeRecord(date, minutes))

        Timesheet.overtimeRecordDao.enqueue(date)
    }
}
