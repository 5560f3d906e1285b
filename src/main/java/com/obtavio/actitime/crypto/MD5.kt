package com.obtavio.actitime.crypto

import java.security.MessageDigest

object MD5 {

    /** Lowercase hex of the MD5 digest of the text's UTF-8 bytes. */
    fun calc(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                    .joinToString("") { String.format("%02x", it) }
}
