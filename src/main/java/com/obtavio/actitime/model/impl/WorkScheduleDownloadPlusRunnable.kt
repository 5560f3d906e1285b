/*
 * Writes the two schedule pieces fetched around the stored range: the earlier piece starts at
 * earliestInScope, and the later one starts the day after latestKnownDate, so the stored days in
 * between stay untouched.
 */
package com.obtavio.actitime.model.impl

import org.threeten.bp.LocalDate

internal class WorkScheduleDownloadPlusRunnable(
        private val downloadedScheduleBeforeEarliestKnownDate: List<Int>,
        private val earliestInScope: LocalDate,
        private val downloadedScheduleAfterLatestKnownDate: List<Int>,
        private val latestKnownDate: LocalDate) : Runnable {

    override fun run() {
        WorkScheduleDownloader.processDownloadedWorkSchedule(downloadedScheduleBeforeEarliestKnownDate, earliestInScope)
        WorkScheduleDownloader.processDownloadedWorkSchedule(downloadedScheduleAfterLatestKnownDate, latestKnownDate.plusDays(1))
    }
}
