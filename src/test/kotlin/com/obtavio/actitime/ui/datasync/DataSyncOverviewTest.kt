/*
 * Checks the data sync overview screen of a signed-in app. Two task records are created locally
 * before the screen opens, so the screen must count them as new time records, show no creation
 * conflicts and report a successful last sync. Pressing the sync button must then move the
 * last-sync timestamp forward and hide both the new-records row and the title for data waiting for
 * the server.
 */
package com.obtavio.actitime.ui.datasync

import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Timesheet
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class DataSyncOverviewTest {

    @Test
    fun countsWhatWaitsForTheServerAndSyncNowSendsIt() {
        val app = SignedInApp()
        try {
            val today = LocalDate.now()
            // Two records on different days give the expected count of 2: today for task 1 with
            // 3600 s, and three days ago for task 2 with 1800 s. blockingAwait makes sure both are
            // stored before the screen reads them.
            Timesheet.createTaskRecordCompletable(today, 1, 3600, "").andThen(
                    Timesheet.createTaskRecordCompletable(today.minusDays(3), 2, 1800, ""))
                    .subscribeOn(Schedulers.io()).blockingAwait()
            app.openFromDrawer(R.id.menuSyncInfoRelativeLayout)
            val main = app.main
            val newRecords = main.findViewById<View>(R.id.newTimeRecordsButton)
            // The count loads asynchronously, so the test waits for the row to show before reading
            // its text.
            app.idle { newRecords.visibility == View.VISIBLE }
            assertEquals("2 new time records", main.text(R.id.newTimeRecordsButton))
            assertEquals(View.GONE, main.findViewById<View>(R.id.timeRecordCreationConflictsButton).visibility)
            val lastSync = main.text(R.id.lastSyncResultButton)
            assertTrue(lastSync, lastSync.contains(main.getString(R.string.success)))

            // Read before the click, so the wait below can tell the new sync from the earlier one.
            val syncedBefore = SettingsStore.lastSyncTimeStamp
            main.findViewById<View>(R.id.syncButton).performClick()
            app.idle { SettingsStore.lastSyncTimeStamp.isAfter(syncedBefore) && newRecords.visibility == View.GONE }
            assertEquals(View.GONE, main.findViewById<View>(R.id.dataToSaveToActitimeServerTitleTextView).visibility)
        } finally {
            app.stop()
        }
    }
}
