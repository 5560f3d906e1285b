package com.obtavio.actitime.model

import android.app.Application
import com.obtavio.actitime.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Under Robolectric, since OkHttp finds the Android classes and reads the platform's build values. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportModelTest {

    /** The form's address is pointed at the stand-in; its field names go out with non-breaking spaces. */
    @Test
    fun sendsTheFormToTheAddressTheSettingNames() {
        val server = StandInServer.start("127.0.0.1", 0, null)
        System.setProperty("support.url", server.supportUrl())
        try {
            SupportModel.sendMessage(listOf("User Comment" to "Sync stops", "Email Address" to "a@example.com")).blockingAwait()
            assertEquals(mapOf("User\u00A0Comment" to "Sync stops", "Email\u00A0Address" to "a@example.com"), server.supportMessages().single())
        } finally {
            System.clearProperty("support.url")
            server.stop()
        }
    }
}
