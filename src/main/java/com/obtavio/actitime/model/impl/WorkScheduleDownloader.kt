/*
 * Keeps a local work schedule, one duration per day, covering at least a year either side of today
 * plus every day that has task or leave records. downloadWorkSchedule computes those bounds first.
 * If the schedule changed or nothing is stored, it fetches the whole range; otherwise it fetches
 * only the days outside the stored range. The writes run in one transaction through the two
 * Runnable classes, which call back into processDownloadedWorkSchedule.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.WorkSchedule
import com.obtavio.actitime.network.Server
import org.threeten.bp.LocalDate

object WorkScheduleDownloader {
     fun downloadWorkSchedule(server: Server, workScheduleChanged: Boolean) {

        //Ensure that the work schedule contains all days in which the time or leaves are registered.
        val earliestEntryDate = DateUtil.min(DB.instance.taskRecordDao.getEarliestRecordDate(),
                DB.instance.leaveRecordDao.getEarliestRecordDate())
        val latestEntryDate = DateUtil.max(DB.instance.taskRecordDao.getLatestRecordDate(),
                DB.instance.leaveRecordDao.getLatestRecordDate())

        // For example, a record 400 days old moves this bound back to that date; otherwise it
        // stays at today minus 365 days.
        val earliestDateBound = DateUtil.min(LocalDate.now().minusDays(365), earliestEntryDate)!!
        val latestDateBound = DateUtil.max(LocalDate.now().plusDays(365), latestEntryDate)!!

        val earliestKnownDate: LocalDate?
        var latestKnownDate: LocalDate?

        if (workScheduleChanged) {
            //The schedule has changed, so the whole range is downloaded again.
            earliestKnownDate = null
            latestKnownDate = null
        } else {
            earliestKnownDate = DB.instance.workScheduleDao.getEarliestKnownDate()
            // The latest date is read only when an earliest one exists; if either is null, the
            // full range is fetched.
            latestKnownDate = earliestKnownDate?.let { DB.instance.workScheduleDao.getLatestKnownDate() }
        }

        if (earliestKnownDate != null && latestKnownDate != null) {
            // Each side fetches only the days beyond the stored range: with stored days 10 to 20
            // and bounds 0 to 30, days 0 to 9 and 21 to 30 are requested.
            val downloadedWorkScheduleBeforeEarliestKnownDate = downloadWorkSchedule(server, earliestDateBound, earliestKnownDate.minusDays(1))
            val downloadedWorkScheduleAfterLatestKnownDate = downloadWorkSchedule(server, latestKnownDate.plusDays(1), latestDateBound)
            DB.instance.runInTransaction(WorkScheduleDownloadPlusRunnable(downloadedWorkScheduleBeforeEarliestKnownDate, earliestDateBound,
                        downloadedWorkScheduleAfterLatestKnownDate, latestKnownDate))

        } else {
            val downloadedWorkSchedule = downloadWorkSchedule(server, earliestDateBound, latestDateBound)
            DB.instance.runInTransaction (WorkScheduleClearRunnable(workScheduleChanged, downloadedWorkSchedule, earliestDateBound))
        }
    }

    private fun downloadWorkSchedule(server: Server, dateFrom: LocalDate, dateTo: LocalDate): List<Int> {
        // When stored data already reaches a bound, the range is empty and the server is not
        // called.
        if (dateFrom.isAfter(dateTo)) return listOf()
        else return server.getUserSchedule(dateFrom, dateTo)
    }

    /** Stores the schedule day by day, starting from dateFrom */
    internal fun processDownloadedWorkSchedule(schedule: List<Int>, dateFrom: LocalDate) {
        // List index i is stored for dateFrom plus i days, and insertOrReplace overwrites any day
        // that is already stored.
        var date = dateFrom
        for (duration in schedule) {
            DB.instance.workScheduleDao.insertOrReplace(WorkSchedule(date, duration))
            date = date.plusDays(1)
        }
    }
}
