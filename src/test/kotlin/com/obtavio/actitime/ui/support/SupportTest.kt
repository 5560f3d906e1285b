/*
 * Checks the support form for a user whose profile has no email. The app signs in as worker
 * against data where that user's email is blanked, so the email field must show. An empty message
 * must not reach the server, and the send button must stay disabled while the email is empty. A
 * completed form must arrive with the message, the typed email and the profile's full name, under
 * field names joined by non-breaking spaces.
 */
package com.obtavio.actitime.ui.support

import android.view.View
import android.widget.EditText
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    @Test
    fun sendsTheMessageWithTheTypedEmailWhenTheProfileHasNone() {
        // The stand-in's data with the worker's email left empty
        val data = StandInServer::class.java.getResource("/" + StandInServer.DEFAULT_DATA)!!.readText()
                .replace("\"walter.worker@example.com\"", "\"\"")
        // Signs in as worker, using the edited data written to a temporary file.
        val app = SignedInApp("worker", Files.createTempFile("standin", ".json").also { Files.write(it, data.toByteArray()) })
        try {
            app.openFromDrawer(R.id.supportFrameLayout)
            val main = app.main
            val email = main.findViewById<EditText>(R.id.emailEditText)
            val send = main.findViewById<View>(R.id.sendButton)
            assertEquals(View.VISIBLE, email.visibility)

            // An empty message is not sent
            send.performClick()
            app.idle()
            // supportMessages lists what the server received, and nothing may arrive for an empty
            // message.
            assertTrue(app.server.supportMessages().isEmpty())

            main.findViewById<EditText>(R.id.messageEditText).setText("The timer stops at midnight")
            // A message alone is not enough: the button stays disabled until an email is typed.
            assertTrue(!send.isEnabled)
            email.setText("walter@example.com")
            send.performClick()
            // Waiting for the success message makes sure the request has completed before the
            // server's list is read.
            app.idle { SignedInApp.dialogText() == main.getString(R.string.request_success_text) }

            // Field names go out with non-breaking spaces, as the form's sender makes them
            val fields = app.server.supportMessages().single()
            // single() above also proves that the earlier empty attempt sent nothing.
            assertEquals("The timer stops at midnight", fields["User\u00A0Comment"])
            assertEquals("walter@example.com", fields["Email\u00A0Address"])
            assertEquals("Walter Worker", fields["Full\u00A0Name"])
        } finally {
            app.stop()
        }
    }
}
