/*
 * Checks the profile fields on the settings page. Leaving the email field with an invalid address
 * must show the invalid email message. Valid edits must be saved to the local profile and
 * uploaded, which the test sees once Sync is idle and the user info upload queue is empty. A full
 * resync then brings the uploaded last name back from the server. Opening the menu with an edited
 * profile and an empty email must ask for an email first.
 */
package com.obtavio.actitime.ui.settings

import android.widget.EditText
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.Sync
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsProfileTest {

    @Test
    fun checksTheProfileOnLeavingAFieldThenSavesAndUploadsIt() {
        val app = SignedInApp()
        try {
            app.openFromDrawer(R.id.settingsFrameLayout)
            val main = app.main
            val email = main.findViewById<EditText>(R.id.emailEditText)
            val lastName = main.findViewById<EditText>(R.id.lastNameEditText)
            // The profile loads asynchronously. Waiting for the seeded email means the edits below
            // start from loaded data.
            app.idle { email.text.toString() == "mary.manager@example.com" }

            email.requestFocus()
            email.setText("mary.example.com")
            // Moving focus to another field is what runs the email check.
            lastName.requestFocus()
            app.idle()
            assertEquals(main.getString(R.string.invalid_email), SignedInApp.dialogText())

            email.setText("mary@example.com")
            lastName.setText("Newname")
            // Focus leaving the last name field is what saves both edits.
            email.requestFocus()
            app.idle { app.profile()?.lastName == "Newname" && app.profile()?.email == "mary@example.com" }
            app.idle { Sync.state == Sync.State.IDLE && app.offMain { DB.instance.userInfoDao.getUploadQueue().isEmpty() } }

            // A full download from the stand-in brings the uploaded profile back
            Sync.fullResync().blockingAwait()
            assertEquals("Newname", app.profile()?.lastName)
            app.idle()

            // Leaving with an edited profile and no email asks first
            email.setText("")
            main.findViewById<android.view.View>(R.id.menuButton).performClick()
            app.idle()
            assertEquals(main.getString(R.string.please_enter_email_to_save_changes), SignedInApp.dialogText())
        } finally {
            app.stop()
        }
    }

    /**
     * Reads the stored profile through offMain. The result is nullable, so callers compare it with
     * ?.
     */
    private fun SignedInApp.profile() = offMain { DB.instance.userInfoDao.getProfileInfo() }
}
