package com.obtavio.actitime.nonui

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.obtavio.actitime.model.ModelTestSetup
import com.obtavio.actitime.model.ModelTestSetup.bg
import com.obtavio.actitime.model.ModelTestSetup.login
import com.obtavio.actitime.model.ModelTestSetup.today
import com.obtavio.actitime.model.SettingsModel
import com.obtavio.actitime.model.Timesheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimerAlertTest {
    @Test
    fun alertIsPostedWhenTheRunningTimersDayTotalReachesTheLimit() {
        val app = RuntimeEnvironment.getApplication()
        val server = ModelTestSetup.init(app)
        try {
            login(server.url())
            SettingsModel.saveShowTimerAlert(true)
            SettingsModel.saveTimerAlertMinutes(60)
            TimerAlertManager.init(app)
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

            bg { Timesheet.createTaskRecord(today, 2, 50 * 60L, ""); Timesheet.startTimerForTaskRecord(today, 2) }
            settle { false }
            assertTrue(notifications.allNotifications.isEmpty())

            bg { Timesheet.setTaskRecordMinutes(today, 2, 60) }
            settle { notifications.allNotifications.isNotEmpty() }
            val alert = notifications.allNotifications.single()
            assertEquals("Timer alert", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals("Your time for the day has reached 1:00", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        } finally {
            server.stop()
        }
    }

    /** The alert follows database changes on background threads: wait up to 5 s for [done]. */
    private fun settle(done: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }
}
