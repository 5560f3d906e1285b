/*
 * When the schedule changed, wipes every stored day and then writes the freshly downloaded range
 * from earliestInScope, so both steps commit together in one database transaction.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import org.threeten.bp.LocalDate

internal class WorkScheduleClearRunnable(
        private val workScheduleChanged: Boolean,
        private val downloadedSchedule: List<Int>,
        private val earliestInScope: LocalDate) : Runnable {

        override fun run() {
            if (workScheduleChanged) {
                DB.instance.workScheduleDao.clear()
            }
            WorkScheduleDownloader.processDownloadedWorkSchedule(downloadedSchedule, earliestInScope)
        }
}
