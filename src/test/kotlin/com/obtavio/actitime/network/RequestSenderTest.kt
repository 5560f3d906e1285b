package com.obtavio.actitime.network

import com.obtavio.actitime.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestSenderTest {

    @Test
    fun postsTheFormWithNonBreakingSpacesInItsFieldNames() {
        val server = StandInServer.start("127.0.0.1", 0, null)
        try {
            RequestSender().postMultipart(server.supportUrl(), listOf("User Comment" to "Sync stops", "Email Address" to "a@example.com"))
            assertEquals(mapOf("User\u00A0Comment" to "Sync stops", "Email\u00A0Address" to "a@example.com"), server.supportMessages().single())
        } finally {
            server.stop()
        }
    }
}
