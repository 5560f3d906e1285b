package com.obtavio.actitime.ui.settings

import android.app.AlarmManager
import android.content.Context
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class SettingsTimerAlertTest {

    @Test
    fun showsTheAccountAndSavesTheTimerAlertThatSetsTheAlarm() {
        val app = SignedInApp()
        try {
            Timesheet.startTimerForNewTaskRecord(LocalDate.now(), 1, 0).subscribeOn(Schedulers.io()).blockingAwait()
            app.openFromDrawer(R.id.settingsFrameLayout)
            val main = app.main
            assertEquals(app.server.url(), main.text(R.id.serverUrlTextView))
            assertEquals("User: manager", main.text(R.id.usernameTextView))

            val switch = main.findViewById<Switch>(R.id.showTimerAlertSwitch)
            if (!switch.isChecked) switch.performClick()
            // Limit typed on the time keyboard: 1:30, then Done
            main.findViewById<EditText>(R.id.timerAlertEditText).requestFocus()
            app.idle()
            val keyboard = main.findViewById<View>(R.id.timeKeyboard)
            listOf(R.id.button0, R.id.button1, R.id.button3, R.id.button0, R.id.rightButton).forEach { keyboard.findViewById<View>(it).performClick() }
            app.idle { SettingsStore.showTimerAlert && SettingsStore.timerAlertMinutes == 90 }

            // The alarm is set for when the running timer's day reaches 1:30, at most 90 minutes ahead
            val alarms = shadowOf(main.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            app.idle { alarms.nextScheduledAlarm != null }
            val minutesAhead = (alarms.nextScheduledAlarm!!.triggerAtTime - System.currentTimeMillis()) / 60_000
            assertTrue("alarm $minutesAhead min ahead", minutesAhead in 1..90)

            switch.performClick()
            app.idle { !SettingsStore.showTimerAlert && alarms.nextScheduledAlarm == null }
        } finally {
            app.stop()
        }
    }
}
