/*
 * Checks MD5.calc against two fixed lowercase hex digests, one for a sentence and one for empty
 * input.
 */
package com.obtavio.actitime.crypto

import org.junit.Assert.assertEquals
import org.junit.Test

class MD5Test {

    @Test
    fun givesLowercaseHexDigestOfUtf8Text() {
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", MD5.calc("The quick brown fox jumps over the lazy dog"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.calc(""))
    }
}
