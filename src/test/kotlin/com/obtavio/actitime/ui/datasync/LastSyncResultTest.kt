/*
 * Drives the last sync result screen through a failed sync and its recovery. The app's own server
 * is stopped, so Sync.start ends in an error, and the screen must name the server's address. The
 * screen's buttons must open account settings and retry. A second StandInServer on the same port
 * is seeded with altered data, so the retry reveals the full resync button. The full resync is
 * confirmed twice. With that server stopped it must fail with an alert. With the server running
 * again it must succeed and drop the record that was only queued locally.
 */
package com.obtavio.actitime.ui.datasync

import android.content.DialogInterface
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.settings.AccountSettingsActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class LastSyncResultTest {

    @Test
    fun showsTheFailureRetriesOpensSettingsAndResyncsFully() {
        val app = SignedInApp()
        var other: StandInServer? = null
        try {
            val main = app.main
            // With no server listening, the sync can only fail. The wait below therefore holds
            // until an error is stored and Sync is back in IDLE.
            app.server.stop()
            Sync.start()
            app.idle { SettingsStore.lastSyncError != null && Sync.state == Sync.State.IDLE }
            app.openFromDrawer(R.id.menuSyncInfoRelativeLayout)
            main.findViewById<View>(R.id.lastSyncResultButton).performClick()
            app.idle()
            val screen = app.next(main, LastSyncResultActivity::class.java)
            assertTrue(screen.text(R.id.syncErrorDescriptionTextView).contains("127.0.0.1:${app.server.port()}"))
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tryAgainButton).visibility)

            screen.findViewById<View>(R.id.openSettingsButton).performClick()
            app.idle()
            // This only checks which activity was started. The result screen stays in place, so
            // its other buttons can still be pressed.
            assertEquals(AccountSettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

            // Another server at the same address: try again syncs and finds it changed
            val data = StandInServer::class.java.getResource("/" + StandInServer.DEFAULT_DATA)!!.readText()
                    .replace("5b0d6c1e-8a43-4f0e-9a51-3c2f7d9e4a10", "5b0d6c1e-8a43-4f0e-9a51-3c2f7d9e4a11")
            // StandInServer.start takes its data from a file here, so the edited JSON is written
            // to a temporary file.
            val dataFile = Files.createTempFile("standin", ".json").also { Files.write(it, data.toByteArray()) }
            // The host and port match the first server, so the app reaches the new one without any
            // settings change. It is kept in other so that finally can stop it.
            other = StandInServer.start("127.0.0.1", app.server.port(), dataFile)
            screen.findViewById<View>(R.id.tryAgainButton).performClick()
            val fullResync = screen.findViewById<View>(R.id.fullResyncButton)
            // The full resync button only shows once the retry has run and found the changed
            // server, so the test waits for it.
            app.idle { fullResync.visibility == View.VISIBLE }

            // Something queued: full resync asks first, then clears and downloads again
            Timesheet.createTaskRecordCompletable(LocalDate.now(), 1, 600, "").subscribeOn(Schedulers.io()).blockingAwait()
            // Clicks full resync, waits until the dialog shows the full resync warning and
            // confirms it. Since a record is queued, both calls below expect that warning first.
            fun confirmFullResync() {
                fullResync.performClick()
                app.idle { SignedInApp.dialogText() == screen.getString(R.string.full_resync_warning) }
                (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }

            // With the server gone the full resync fails with its alert, and the drawer's Sync now still syncs after it
            other.stop()
            confirmFullResync()
            // Waits for a dialog other than the warning, which is the failure alert raised while
            // no server is running.
            app.idle { SignedInApp.dialogText().let { it != null && it != screen.getString(R.string.full_resync_warning) } }
            // Kept so the drawer sync below can be shown to have run after the failed resync.
            val failedAt = SettingsStore.lastSyncTimeStamp
            main.findViewById<View>(R.id.menuSyncButton).performClick()
            app.idle { SettingsStore.lastSyncTimeStamp.isAfter(failedAt) && Sync.state == Sync.State.IDLE }
            // A new server on the same port and data file, so the second full resync can reach it.
            other = StandInServer.start("127.0.0.1", app.server.port(), dataFile)
            confirmFullResync()
            app.idle { SettingsStore.lastSyncError == null && Sync.state == Sync.State.IDLE && fullResync.visibility == View.GONE }
            // The 600 s record for task 1 today existed only locally. A successful full resync
            // clears local data and downloads again, so the record must be gone.
            assertNull(app.offMain { Timesheet.getTaskRecord(LocalDate.now(), 1) })
        } finally {
            // other is still null if the test fails before the second server starts.
            other?.stop()
            app.stop()
        }
    }
}
