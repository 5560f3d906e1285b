/*
 * Exercises the account settings screen, opened from the settings page of the drawer. The done
 * helper presses Done and expects a given message, which checks the order of validation: empty
 * address, then malformed address, then empty username. Back with edited fields must offer save,
 * discard and keep editing, and keep editing must leave the screen open. Done with valid input
 * must close the screen, start a sync and store the new username together with the server URL.
 */
package com.obtavio.actitime.ui.settings

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.model.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    @Test
    fun checksTheFieldsAsksOnBackAndSavesOnDone() {
        val app = SignedInApp()
        try {
            app.openFromDrawer(R.id.settingsFrameLayout)
            app.main.findViewById<View>(R.id.accountSettingsLinearLayout).performClick()
            app.idle()
            val screen = app.next(app.main, AccountSettingsActivity::class.java)
            val url = screen.findViewById<EditText>(R.id.urlEditText)
            val user = screen.findViewById<EditText>(R.id.usernameEditText)
            // The screen starts filled with the signed-in account, which points at the test
            // server.
            assertEquals(app.server.url(), url.text.toString())
            // Dismisses each dialog, so the next field check starts with no dialog open.
            fun done(expected: Int) {
                screen.findViewById<View>(R.id.doneButton).performClick()
                app.idle()
                assertEquals(screen.getString(expected), SignedInApp.dialogText())
                ShadowDialog.getLatestDialog().dismiss()
            }

            url.setText("")
            done(R.string.please_enter_acttitime_server_address)
            // The space makes this an invalid host, which triggers the second message.
            url.setText("bad host")
            done(R.string.server_address_is_invalid)
            // Restoring a valid address lets validation move on to the username.
            url.setText(app.server.url())
            user.setText("")
            done(R.string.please_enter_username)

            // Back with changes: save, keep editing or discard; keep editing stays
            user.setText("worker")
            screen.findViewById<EditText>(R.id.passwordEditText).setText("worker-pw")
            screen.onBackPressed()
            app.idle()
            val exit = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(screen.getString(R.string.save), exit.getButton(DialogInterface.BUTTON_POSITIVE).text)
            assertEquals(screen.getString(R.string.discard), exit.getButton(DialogInterface.BUTTON_NEGATIVE).text)
            // The neutral button is keep editing, so the screen must not be finishing afterwards.
            exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            app.idle()
            assertTrue(!screen.isFinishing)

            // Done saves the account and syncs with it
            val syncedBefore = SettingsStore.lastSyncTimeStamp
            screen.findViewById<View>(R.id.doneButton).performClick()
            // Saving and syncing finish asynchronously after Done, so the test waits for both.
            app.idle { screen.isFinishing && SettingsStore.lastSyncTimeStamp.isAfter(syncedBefore) }
            assertEquals("worker", SettingsStore.username)
            assertEquals(app.server.url(), SettingsStore.serverUrl)
        } finally {
            app.stop()
        }
    }
}
