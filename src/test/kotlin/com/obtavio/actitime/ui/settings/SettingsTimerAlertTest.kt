/*
 * Checks the timer alert setting. The settings page must show the signed-in server and user.
 * Turning the switch on and typing 1:30 on the time keyboard must store the alert as 90 minutes. A
 * timer then started with 95 minutes already on today must post exactly one notification saying
 * the day reached 1:30.
 */
package com.obtavio.actitime.ui.settings

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Timesheet
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class SettingsTimerAlertTest {

    @Test
    fun showsTheAccountAndSavesTheTypedTimerAlertThatTheTimerThenFires() {
        val app = SignedInApp()
        try {
            app.openFromDrawer(R.id.settingsFrameLayout)
            val main = app.main
            assertEquals(app.server.url(), main.text(R.id.serverUrlTextView))
            assertEquals("User: manager", main.text(R.id.usernameTextView))

            main.findViewById<Switch>(R.id.showTimerAlertSwitch).performClick()
            // The limit (8:00 by default) typed on the time keyboard: delete it, 1:30, then Done
            val field = main.findViewById<EditText>(R.id.timerAlertEditText)
            field.requestFocus()
            app.idle()
            // The keys are looked up inside the time keyboard view, which only shows once the
            // field has focus and the looper has idled.
            val keyboard = main.findViewById<View>(R.id.timeKeyboard)
            (List(4) { R.id.buttonDelete } + listOf(R.id.button1, R.id.buttonColon, R.id.button3, R.id.button0, R.id.rightButton))
                    .forEach { keyboard.findViewById<View>(it).performClick() }
            // 1:30 is 60 + 30 = 90 minutes. Both the switch and the minutes are saved
            // asynchronously, so the test waits for both.
            app.idle { SettingsStore.showTimerAlert && SettingsStore.timerAlertMinutes == 90 }

            // A running timer whose day reaches 1:30 brings the alert
            Timesheet.startTimerForNewTaskRecord(LocalDate.now(), 1, 95 * 60L).subscribeOn(Schedulers.io()).blockingAwait()
            // The timer starts at 95 × 60 seconds, which is already past 90 minutes. The alert can
            // therefore come without the clock moving. single() below also checks that only one
            // notification was posted.
            val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
            app.idle { notifications.allNotifications.isNotEmpty() }
            assertEquals("Your time for the day has reached 1:30",
                    notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        } finally {
            app.stop()
        }
    }
}
